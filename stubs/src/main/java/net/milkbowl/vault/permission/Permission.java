// Stand-in for Vault's Permission service: the names of the groups it was given.
package net.milkbowl.vault.permission;

public class Permission {
  private final String[] groups;

  public Permission(String... groups) {
    this.groups = groups;
  }

  public String[] getGroups() {
    return groups.clone();
  }
}
