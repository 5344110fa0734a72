/*
 * Reads group permissions through the UltraPermissions API. name(groupName) yields an Optional
 * group, and only positive permissions are kept, mapped to their keys. An unknown group gives an
 * empty list.
 */
package de.brilerio.servermanager.expansions.permission.group.impl;

import de.brilerio.servermanager.expansions.permission.group.GroupPermissionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.stream.Collectors;

import me.TechsCode.UltraPermissions.UltraPermissions;
import me.TechsCode.UltraPermissions.storage.objects.Group;
import me.TechsCode.UltraPermissions.storage.objects.Permission;

public class UltraPermissionGroupPermissionProvider implements GroupPermissionProvider {
  @Override
  public Collection<String> getPermissionsByGroup(String groupName) {
    return UltraPermissions.getAPI()
        .getGroups()
        .name(groupName)
        .map(Group::getPermissions)
        .map(permissions ->
            permissions.stream()
                .filter(Permission::isPositive)
                .map(Permission::getKey)
                .collect(Collectors.toList())

        )
        .orElse(new ArrayList<>());
  }
}
