// Stand-in for the LuckPerms plugin: it installs a plugin named "LuckPerms" and registers an
// implementation of the real net.luckperms.api.LuckPerms service that answers only
// getGroupManager().getGroup(name), Group.getNodes(), Node.getKey() and Node.getValue(), from the
// groups it was given. Any other call throws UnsupportedOperationException.
package standin;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.group.GroupManager;
import net.luckperms.api.node.Node;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;

public final class LuckPermsPlugin {
  private LuckPermsPlugin() {}

  /** A node that grants its key, or negates it when value is false. */
  public static Node node(String key, boolean value) {
    return proxy(Node.class, Map.of("getKey", args -> key, "getValue", args -> value));
  }

  /** Installs LuckPerms with these groups, each holding its nodes in the order given. */
  public static void install(Map<String, List<Node>> groups) {
    GroupManager groupManager =
        proxy(
            GroupManager.class,
            Map.of(
                "getGroup",
                args ->
                    groups.containsKey(args[0])
                        ? proxy(Group.class, Map.of("getNodes", nodes -> groups.get(args[0])))
                        : null));
    LuckPerms luckPerms =
        proxy(LuckPerms.class, Map.of("getGroupManager", args -> groupManager));
    Bukkit.getPluginManager().addPlugin(() -> new PluginDescriptionFile("LuckPerms"));
    Bukkit.getServicesManager().register(LuckPerms.class, luckPerms);
  }

  private static <T> T proxy(Class<T> type, Map<String, Function<Object[], Object>> answers) {
    return type.cast(
        Proxy.newProxyInstance(
            type.getClassLoader(),
            new Class<?>[] {type},
            (proxy, method, args) -> {
              Function<Object[], Object> answer = answers.get(method.getName());
              if (answer == null) throw new UnsupportedOperationException(method.getName());
              return answer.apply(args);
            }));
  }
}
