// Stand-in for Bukkit's Plugin: a plugin is its description, so a lambda giving one installs it.
package org.bukkit.plugin;

public interface Plugin {
  PluginDescriptionFile getDescription();

  default String getName() {
    return getDescription().getName();
  }
}
