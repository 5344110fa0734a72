/*
 * Exposes server information as PlaceholderAPI placeholders under the "servermanager" identifier:
 * plugin names, counts and permissions, and permission groups with their permissions. register()
 * sets things up in order. It looks up the Vault permission service, picks a group permission
 * provider and starts an asynchronous fetch of plugin permissions. It then registers every route
 * with the request coordinator and only then registers with PlaceholderAPI. Each onRequest call
 * hands the parameter text to the coordinator, which runs the first route whose segments all
 * parse. Plugins are addressed by index into the plugin manager's array or by name, and groups
 * only by index into Vault's group array.
 */
package de.brilerio.servermanager.expansions;

import de.brilerio.servermanager.expansions.permission.PermissionDatabase;
import de.brilerio.servermanager.expansions.permission.group.GroupPermissionProvider;
import de.brilerio.servermanager.expansions.placeholder.PlaceholderRequestCoordinator;
import de.brilerio.servermanager.expansions.placeholder.PlaceholderRequestCoordinator.PlaceholderBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

@SuppressWarnings({"deprecation"})
public class ServerManagerExpansion extends PlaceholderExpansion {
  private static final Logger LOGGER = Logger.getLogger(ServerManagerExpansion.class.getName());

  private static final String EMPTY_RETURN_VALUE = "";
  // Read from the jar manifest's Implementation-Version entry, so it is null when the manifest has
  // none.
  private static final String VERSION =
      ServerManagerExpansion.class.getPackage().getImplementationVersion();

  private static final String INVALID_INPUT = "Your input is invalid!";

  // Starts empty, so plugin permission lookups use each plugin's declared permissions until the
  // asynchronous fetch finishes. Volatile, so request threads see the fetched map.
  private volatile Map<String, Collection<String>> pluginPermissions = new HashMap<>();
  // These three fields are only filled in register(), so onRequest depends on register() having
  // run first.
  private RegisteredServiceProvider<Permission> permissionProvider;
  private GroupPermissionProvider groupPermissionProvider;
  private PlaceholderRequestCoordinator requestCoordinator;

  @Override
  public boolean register() {
    // Group routes call getProvider().getGroups() on every request instead of caching the array,
    // so a group index always refers to the current group order.
    this.permissionProvider = Bukkit.getServicesManager().getRegistration(Permission.class);
    this.groupPermissionProvider = GroupPermissionProvider.create();
    this.requestCoordinator = PlaceholderRequestCoordinator.create();

    // The fetch runs off the calling thread and replaces the whole map in one assignment when it
    // finishes. A failed fetch is logged and leaves the declared permissions in use.
    CompletableFuture.runAsync(
        () -> {
          this.pluginPermissions = PermissionDatabase.fetch();
          LOGGER.info("Successfully fetched permissions from database");
        })
        .exceptionally(
            e -> {
              LOGGER.log(Level.SEVERE, "Could not fetch permissions from database", e);
              return null;
            });

    // Numeric text is an index into getPlugins() and anything else is matched as a
    // case-insensitive name. A number out of range rejects the segment without trying a name
    // lookup, so with three plugins "5" fails even if a plugin is named "5".
    PlaceholderRequestCoordinator.ParameterParser<Plugin> pluginParameterParser =
        (context, value) -> {
          Plugin[] plugins = Bukkit.getPluginManager().getPlugins();
          try {
            int index = Integer.parseInt(value);
            if (index < 0 || index >= plugins.length) return null;
            return plugins[index];
          } catch (NumberFormatException e) {
            for (Plugin plugin : plugins) {
              if (plugin.getName().equalsIgnoreCase(value)) return plugin;
            }
            return null;
          }
        };

    PlaceholderRequestCoordinator.ParameterParser<String> groupParameterParser =
        (context, value) -> {
          // Non-numeric text throws NumberFormatException, which the coordinator treats as no
          // match, so groups are reachable only by index. For example, with groups [admin,
          // default], "groups_1_permissions" resolves "default".
          int index = Integer.parseInt(value);
          String[] groups = this.permissionProvider.getProvider().getGroups();
          if (index < 0 || index >= groups.length) return null;
          return groups[index];
        };

    // Routes are tried in this order and the first full match wins, so a literal route registered
    // earlier beats an argument route of the same length. "pluginlist_amount" returns the count,
    // not a plugin named "amount", and "groups_0_permissions_amount" hits the count route before
    // the permission-name route. The plugin permission count uses the singular "permission", as in
    // "pluginlist_0_permission_amount". The plural form reaches the index route, where "amount"
    // fails to parse, and no route answers.
    this.requestCoordinator.register(
        PlaceholderBuilder.builder()
            .literal("pluginlist")
            .literal("amount")
            .handler(
                context ->
                    String.valueOf(Bukkit.getPluginManager().getPlugins().length)),
        PlaceholderBuilder.builder()
            .literal("pluginlist")
            .literal("list")
            .handler(
                context ->
                    Arrays.stream(Bukkit.getPluginManager().getPlugins())
                        .map(Plugin::getName)
                        .collect(Collectors.joining(", "))),
        PlaceholderBuilder.builder()
            .literal("pluginlist")
            .argument("plugin", pluginParameterParser)
            .handler(context -> ((Plugin) context.get("plugin")).getName()),
        PlaceholderBuilder.builder()
            .literal("pluginlist")
            .argument("plugin", pluginParameterParser)
            .literal("permissions")
            .handler(
                context ->
                    String.join(
                        ", ", this.getPluginPermissions(context.get("plugin")))),
        PlaceholderBuilder.builder()
            .literal("pluginlist")
            .argument("plugin", pluginParameterParser)
            .literal("permissions")
            .argument(
                "permission",
                (context, value) -> {
                  // The "plugin" argument is already in the context because segments are parsed
                  // left to right. The permission is taken from the same list the index is checked
                  // against, as the fetch may replace the map before the handler runs.
                  int permissionIndex = Integer.parseInt(value);
                  // The list is read again per request, so its order comes from the fetched map or
                  // from the plugin description, whichever getPluginPermissions picks at that
                  // moment.
                  Collection<String> permissions =
                      this.getPluginPermissions(context.get("plugin"));
                  if (permissionIndex < 0 || permissionIndex >= permissions.size()) return null;
                  // Collection has no positional access, so it is copied to a list. For ["a.use",
                  // "a.admin"], "pluginlist_0_permissions_1" yields "a.admin".
                  return new ArrayList<>(permissions).get(permissionIndex);
                })
            .handler(context -> context.get("permission")),
        PlaceholderBuilder.builder()
            .literal("pluginlist")
            .argument("plugin", pluginParameterParser)
            .literal("permission")
            .literal("amount")
            .handler(
                context ->
                    String.valueOf(this.getPluginPermissions(context.get("plugin")).size())),
        PlaceholderBuilder.builder()
            .literal("groups")
            .handler(
                context ->
                    String.join(
                        ", ", this.permissionProvider.getProvider().getGroups())),
        PlaceholderBuilder.builder()
            .literal("groups")
            .literal("amount")
            .handler(
                context ->
                    String.valueOf(
                        this.permissionProvider.getProvider().getGroups().length)),
        PlaceholderBuilder.builder()
            .literal("groups")
            .argument("group", groupParameterParser)
            .literal("permissions")
            .handler(
                context ->
                    String.join(
                        ", ",
                        this.groupPermissionProvider.getPermissionsByGroup(
                            context.get("group")))),
        PlaceholderBuilder.builder()
            .literal("groups")
            .argument("group", groupParameterParser)
            .literal("permissions")
            .literal("amount")
            .handler(
                context ->
                    String.valueOf(
                        this.groupPermissionProvider
                            .getPermissionsByGroup(context.get("group"))
                            .size())),
        PlaceholderBuilder.builder()
            .literal("groups")
            .argument("group", groupParameterParser)
            .literal("permissions")
            // Numeric values are left to the index route below; anything else is looked up by name.
            .argument("permission", (context, value)->{
              // Digit-only values such as "3" are rejected here so the index route below answers
              // them.
              if (value.matches("\\d+")) return null;
              return value;
            })
            .handler(context -> {
              Collection<String> permissions = this.groupPermissionProvider.getPermissionsByGroup(context.get("group"));
              String permission = context.get("permission");
              // indexOf returns -1 when the group lacks the permission, so
              // "groups_0_permissions_fly" yields "-1" rather than no match. A permission name
              // containing "_" splits into extra segments and matches no route.
              return String.valueOf(new ArrayList<>(permissions).indexOf(permission));
            }),
        PlaceholderBuilder.builder()
            .literal("groups")
            .argument("group", groupParameterParser)
            .literal("permissions")
            .argument(
                "permission",
                (context, value) -> {
                  int permissionIndex = Integer.parseInt(value);
                  Collection<String> permissions =
                      this.groupPermissionProvider.getPermissionsByGroup(context.get("group"));
                  if (permissionIndex < 0 || permissionIndex >= permissions.size()) return null;
                  // The checked Integer is stored, not the permission text, so the handler looks
                  // the list up again and indexes it.
                  return permissionIndex;
                })
            .handler(
                context -> {
                  Collection<String> permissions =
                      this.groupPermissionProvider.getPermissionsByGroup(context.get("group"));
                  // Unboxes the Integer the parser stored under "permission".
                  int permissionIndex = context.get("permission");
                  return new ArrayList<>(permissions).get(permissionIndex);
                }),
        PlaceholderBuilder.builder()
            .literal("groups")
            .argument("group", groupParameterParser)
            .literal("haspermission")
            .argument("permission", (context, value) -> value)
            .handler(
                context -> {
                  Collection<String> permissions =
                      this.groupPermissionProvider.getPermissionsByGroup(context.get("group"));
                  String permission = context.get("permission");
                  // Uses the collection's equals-based contains, so the name must match exactly.
                  // The answer is the text "true" or "false".
                  return permissions.contains(permission) ? "true" : "false";
                }));

    // Registration with PlaceholderAPI comes last, so requests only arrive once every route
    // exists.
    return super.register();
  }

  @Override
  public String getIdentifier() {
    // Placeholder prefix: %servermanager_groups_amount% reaches onRequest with params
    // "groups_amount".
    return "servermanager";
  }

  @Override
  public String getAuthor() {
    return "ExampleDev";
  }

  @Override
  public String getVersion() {
    return VERSION;
  }

  @Override
  public String onRequest(OfflinePlayer p, String params) {
    // Returns null when no route matches the parameters.
    return this.requestCoordinator.handleRequest(p, params);
  }

  private Collection<String> getPluginPermissions(Plugin plugin) {
    // An entry in the fetched map keyed by plugin name wins. Otherwise the names of the
    // permissions declared in the plugin's description are used, which is what every plugin gets
    // before the fetch completes or after it fails.
    return this.pluginPermissions.getOrDefault(
        plugin.getName(),
        plugin.getDescription().getPermissions().stream()
            .map(org.bukkit.permissions.Permission::getName)
            .collect(Collectors.toList()));
  }

  private static String formatCollection(Collection<String> collection) {
    return String.join(", ", collection);
  }
}
