// Stand-in for Bukkit's server entry point: one in-memory server whose plugins and services the
// caller sets up. Only the members the expansion calls, plus those that set the server up.
package org.bukkit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {
  private static final List<Plugin> PLUGINS = new CopyOnWriteArrayList<>();
  private static final Map<Class<?>, RegisteredServiceProvider<?>> SERVICES =
      new ConcurrentHashMap<>();

  private static final PluginManager PLUGIN_MANAGER =
      new PluginManager() {
        @Override
        public Plugin getPlugin(String name) {
          return PLUGINS.stream().filter(plugin -> plugin.getName().equals(name)).findFirst()
              .orElse(null);
        }

        @Override
        public Plugin[] getPlugins() {
          return PLUGINS.toArray(new Plugin[0]);
        }

        @Override
        public void addPlugin(Plugin plugin) {
          PLUGINS.add(plugin);
        }

        @Override
        public void clearPlugins() {
          PLUGINS.clear();
        }
      };

  private static final ServicesManager SERVICES_MANAGER =
      new ServicesManager() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
          return (RegisteredServiceProvider<T>) SERVICES.get(service);
        }

        @Override
        public <T> void register(Class<T> service, T provider) {
          // Each registration replaces the one before for that service; Bukkit's register also
          // takes a plugin and priority, keeps every provider, and getRegistration returns the
          // highest-priority one.
          SERVICES.put(service, new RegisteredServiceProvider<>(provider));
        }
      };

  private Bukkit() {}

  public static PluginManager getPluginManager() {
    return PLUGIN_MANAGER;
  }

  public static ServicesManager getServicesManager() {
    return SERVICES_MANAGER;
  }
}
