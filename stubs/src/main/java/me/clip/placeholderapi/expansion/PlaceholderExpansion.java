// Stand-in for PlaceholderAPI's PlaceholderExpansion. PlaceholderAPI itself, which keeps the
// registered expansions and fills placeholders in, is not rebuilt: see standin.ExampleHost.
package me.clip.placeholderapi.expansion;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
  /** Always succeeds: there is no registry of expansions to refuse a second one. */
  public boolean register() {
    return true;
  }

  public abstract String getIdentifier();

  public abstract String getAuthor();

  public abstract String getVersion();

  /** The answer to "%identifier_params%", or null to leave the placeholder as it is. */
  public String onRequest(OfflinePlayer player, String params) {
    return null;
  }
}
