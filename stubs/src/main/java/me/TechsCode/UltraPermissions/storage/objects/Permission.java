// Stand-in for an UltraPermissions permission: its key, and whether it is granted (positive) or
// negated.
package me.TechsCode.UltraPermissions.storage.objects;

public class Permission {
  private final String key;
  private final boolean positive;

  public Permission(String key, boolean positive) {
    this.key = key;
    this.positive = positive;
  }

  public String getKey() {
    return key;
  }

  public boolean isPositive() {
    return positive;
  }
}
