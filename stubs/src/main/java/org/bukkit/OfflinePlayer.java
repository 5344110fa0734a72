// Stand-in for Bukkit's OfflinePlayer: the expansion only passes it on.
package org.bukkit;

public interface OfflinePlayer {}
