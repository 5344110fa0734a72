package de.brilerio.servermanager.expansions.permission;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The permissions of well-known plugins, shipped beside this class as permissions.properties:
 * "plugin name=perm.one,perm.two".
 */
public final class PermissionDatabase {
  private PermissionDatabase() {}

  /** Every entry, keyed by plugin name, with its permissions in the order the file lists them. */
  public static Map<String, Collection<String>> fetch() {
    Properties database = new Properties();
    try (InputStream in = PermissionDatabase.class.getResourceAsStream("permissions.properties")) {
      database.load(in);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    Map<String, Collection<String>> permissions = new HashMap<>();
    for (String plugin : database.stringPropertyNames()) {
      permissions.put(plugin, Arrays.asList(database.getProperty(plugin).split(",")));
    }
    return permissions;
  }
}
