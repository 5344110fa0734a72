/*
 * Supplies the permissions granted to a named group, with the backing implementation picked by
 * create() from the loaded permission plugins. LuckPerms is checked first, then UltraPermissions.
 * If neither is loaded, every group reports an empty collection.
 */
package de.brilerio.servermanager.expansions.permission.group;

import de.brilerio.servermanager.expansions.permission.group.impl.DummyGroupPermissionProvider;
import de.brilerio.servermanager.expansions.permission.group.impl.LuckPermsGroupPermissionProvider;
import de.brilerio.servermanager.expansions.permission.group.impl.UltraPermissionGroupPermissionProvider;

import java.util.Collection;

import org.bukkit.Bukkit;

public interface GroupPermissionProvider {
  /**
   * Each shown implementation returns an empty collection, not null, for a group it does not know.
   */
  Collection<String> getPermissionsByGroup(String groupName);
  
  static GroupPermissionProvider create(){
    if(Bukkit.getPluginManager().getPlugin("LuckPerms") != null) {
      return new LuckPermsGroupPermissionProvider();
    } else if(Bukkit.getPluginManager().getPlugin("UltraPermissions") != null){
      return new UltraPermissionGroupPermissionProvider();
    }
    return new DummyGroupPermissionProvider();
  }
}
