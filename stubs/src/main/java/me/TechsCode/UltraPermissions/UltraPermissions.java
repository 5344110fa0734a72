// Stand-in for the UltraPermissions plugin's API: the groups set up in it, found by name.
package me.TechsCode.UltraPermissions;

import java.util.ArrayList;
import java.util.Optional;

import me.TechsCode.UltraPermissions.storage.objects.Group;

public class UltraPermissions {
  private static final UltraPermissions API = new UltraPermissions();

  private final Groups groups = new Groups();

  public static UltraPermissions getAPI() {
    return API;
  }

  public Groups getGroups() {
    return groups;
  }

  public static class Groups extends ArrayList<Group> {
    /** The group of exactly that name, if there is one. */
    public Optional<Group> name(String name) {
      return stream().filter(group -> group.getName().equals(name)).findFirst();
    }
  }
}
