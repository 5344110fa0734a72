/*
 * Routes underscore-separated placeholder parameters to handlers. Each route is an ordered list of
 * parameters, each either a case-insensitive literal or an argument parser, plus a handler. Parsed
 * values collect in a context keyed by parameter name, which later parsers and the handler read.
 * Routes are tried in registration order, and the first one that accepts every segment produces
 * the result; the remaining routes are not tried.
 */
package de.brilerio.servermanager.expansions.placeholder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.bukkit.OfflinePlayer;

public class PlaceholderRequestCoordinator {
    private final List<PlaceholderRoute> routes = new ArrayList<>();
    
    public static PlaceholderRequestCoordinator create() {
        return new PlaceholderRequestCoordinator();
    }
    
    public String handleRequest(OfflinePlayer offlinePlayer, String request) {
        // String.split drops trailing empty strings, so "groups_amount_" yields two segments and
        // matches like "groups_amount". A value containing "_" becomes extra segments.
        String[] parameters = request.split("_");
        PlaceholderContext context;
        
        for (PlaceholderRoute route : routes) {
            // There are no optional segments: the counts must be equal before any parser runs.
            if (parameters.length != route.parameters.length) continue;
            context = buildContext(offlinePlayer, parameters, route);
            // A null context means some segment was rejected, and the next route starts over with
            // a fresh context.
            if (context == null) continue;
            return route.handler.apply(context);
        }
        
        // An empty request splits into one empty segment, which no single-literal route accepts,
        // so it also ends here.
        return null;
    }
    
    public void register(PlaceholderBuilder... builders) {
        for (PlaceholderBuilder builder : builders) {
            routes.add(builder.build());
        }
    }
    
    /**
     * Parses left to right, so an argument parser can read earlier arguments from the context, as
     * the permission parsers read "plugin" or "group". It stops at the first rejected segment.
     */
    private static PlaceholderContext buildContext(OfflinePlayer offlinePlayer, String[] parameters, PlaceholderRoute route) {
        PlaceholderContext context = new PlaceholderContext(offlinePlayer);
        
        for (int index = 0; index < route.parameters.length; index++) {
            PlaceholderParameter parameter = route.parameters[index];
            String value = parameters[index];
            
            Object parsed;
            try {
                parsed = parameter.parser.parse(context, value);
            } catch (NumberFormatException e) {
                return null;
            }
            
            if (parsed == null) return null;
            // Literals are stored too, under their own text as both key and value.
            context.arguments.put(parameter.name, parsed);
        }
        
        return context;
    }
    
    public static class PlaceholderBuilder {
        public static PlaceholderBuilder builder() {
            return new PlaceholderBuilder();
        }
        
        private final List<PlaceholderParameter> parameters = new ArrayList<>();
        private Function<PlaceholderContext, String> handler;
        
        public PlaceholderBuilder literal(String literal) {
            this.parameters.add(new PlaceholderParameter(literal, (context, value) -> {
                // Returns the registered spelling, so "GROUPS" matches the literal "groups".
                if (literal.equalsIgnoreCase(value)) return literal;
                return null;
            }));
            return this;
        }
        
        public <T> PlaceholderBuilder argument(String name, ParameterParser<T> parser) {
            this.parameters.add(new PlaceholderParameter(name, parser));
            return this;
        }
        
        public PlaceholderBuilder handler(Function<PlaceholderContext, String> handler) {
            this.handler = handler;
            return this;
        }
        
        public PlaceholderRoute build() {
            // The array is a snapshot of the parameters added so far, paired with whatever handler
            // is set when build() runs.
            return new PlaceholderRoute(parameters.toArray(new PlaceholderParameter[0]), handler);
        }
    }
    
    public static class PlaceholderRoute {
        private final PlaceholderParameter[] parameters;
        private final Function<PlaceholderContext, String> handler;
        
        public PlaceholderRoute(PlaceholderParameter[] parameters, Function<PlaceholderContext, String> handler) {
            this.parameters = parameters;
            this.handler = handler;
        }
    }
    
    public static class PlaceholderContext {
        private final OfflinePlayer offlinePlayer;
        private final Map<String, Object> arguments = new HashMap<>();
        
        public PlaceholderContext(OfflinePlayer offlinePlayer) {
            this.offlinePlayer = offlinePlayer;
        }
        
        @SuppressWarnings({"unchecked"})
        public <T> T get(String name) {
            return (T) arguments.get(name);
        }
    }
    
    public static class PlaceholderParameter {
        private final String name;
        private final ParameterParser<?> parser;
        
        public PlaceholderParameter(String name, ParameterParser<?> parser) {
            this.name = name;
            this.parser = parser;
        }
    }
    
    /**
     * Returning null rejects the segment, and the route does not match.
     */
    public interface ParameterParser<T> {
        T parse(PlaceholderContext context, String value);
    }
}
