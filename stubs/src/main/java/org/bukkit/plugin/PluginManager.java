// Stand-in for Bukkit's PluginManager: plugins are kept in load order.
package org.bukkit.plugin;

public interface PluginManager {
  /** The plugin of exactly that name, or null. */
  Plugin getPlugin(String name);

  Plugin[] getPlugins();

  /** Installs a plugin, after those installed before it. */
  void addPlugin(Plugin plugin);

  void clearPlugins();
}
