/*
 * Reads group permissions through the LuckPerms service API. The group is looked up by name in the
 * group manager, only nodes whose value is true are kept, and their keys are returned as a list. A
 * group the manager returns null for yields an empty list.
 */
package de.brilerio.servermanager.expansions.permission.group.impl;

import de.brilerio.servermanager.expansions.permission.group.GroupPermissionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.stream.Collectors;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.node.Node;

import org.bukkit.Bukkit;
import org.bukkit.plugin.RegisteredServiceProvider;

public class LuckPermsGroupPermissionProvider implements GroupPermissionProvider {
  private final RegisteredServiceProvider<LuckPerms> provider;

  public LuckPermsGroupPermissionProvider() {
    // The service registration is fetched once at construction. create() only builds this class
    // after finding the LuckPerms plugin loaded.
    this.provider = Bukkit.getServicesManager().getRegistration(LuckPerms.class);
  }

  @Override
  public Collection<String> getPermissionsByGroup(String groupName) {
    // getGroup returns null for a group that is not loaded, which the Optional turns into the
    // empty-list default.
    return Optional.ofNullable(this.provider.getProvider().getGroupManager().getGroup(groupName))
        .map(group ->
            group.getNodes().stream().filter(Node::getValue)
                .map(Node::getKey)
                .collect(Collectors.toList())
        )
        .orElse(new ArrayList<>());
  }
}
