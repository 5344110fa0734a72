// Stand-in for an UltraPermissions group: its name and its permissions, in the order given.
package me.TechsCode.UltraPermissions.storage.objects;

import java.util.List;

public class Group {
  private final String name;
  private final List<Permission> permissions;

  public Group(String name, Permission... permissions) {
    this.name = name;
    this.permissions = List.of(permissions);
  }

  public String getName() {
    return name;
  }

  public List<Permission> getPermissions() {
    return permissions;
  }
}
