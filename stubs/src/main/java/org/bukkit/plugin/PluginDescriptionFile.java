// Stand-in for Bukkit's PluginDescriptionFile: a plugin's name and the permissions its plugin.yml
// declares.
package org.bukkit.plugin;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.permissions.Permission;

public final class PluginDescriptionFile {
  private final String name;
  private final List<Permission> permissions;

  public PluginDescriptionFile(String name, String... permissions) {
    this.name = name;
    this.permissions = Arrays.stream(permissions).map(Permission::new).collect(Collectors.toList());
  }

  public String getName() {
    return name;
  }

  public List<Permission> getPermissions() {
    return permissions;
  }
}
