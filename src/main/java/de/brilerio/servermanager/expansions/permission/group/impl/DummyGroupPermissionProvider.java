/*
 * Fallback returning a new empty list for every group, so counts read 0 and membership checks
 * answer false.
 */
package de.brilerio.servermanager.expansions.permission.group.impl;

import de.brilerio.servermanager.expansions.permission.group.GroupPermissionProvider;

import java.util.ArrayList;
import java.util.Collection;

public class DummyGroupPermissionProvider implements GroupPermissionProvider {
  @Override
  public Collection<String> getPermissionsByGroup(String groupName) {
    return new ArrayList<>();
  }
}
