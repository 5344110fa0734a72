// Stand-in for Bukkit's ServicesManager: one provider a service, the last registered.
package org.bukkit.plugin;

public interface ServicesManager {
  /** The registration of that service, or null when nothing is registered for it. */
  <T> RegisteredServiceProvider<T> getRegistration(Class<T> service);

  <T> void register(Class<T> service, T provider);
}
