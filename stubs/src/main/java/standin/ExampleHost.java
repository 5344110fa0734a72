// Stand-in host: does the server's and PlaceholderAPI's part for the expansion jar given as the
// first argument, and no more. It sets up a small server, loads the jar as PlaceholderAPI does,
// registers the expansion, waits for its permission database, prints the expansion's identifier,
// author and version, then prints each further argument with its placeholders answered.
package standin;

import static standin.LuckPermsPlugin.node;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public final class ExampleHost {
  private ExampleHost() {}

  public static void main(String[] args) throws Exception {
    setUpServer();
    PlaceholderExpansion expansion = load(Path.of(args[0]));
    register(expansion);
    System.out.println("identifier: " + expansion.getIdentifier());
    System.out.println("author: " + expansion.getAuthor());
    System.out.println("version: " + expansion.getVersion());
    // "%<identifier>_<params>%" is answered by onRequest(player, "<params>"); a null answer
    // leaves the placeholder as it is.
    Pattern placeholder =
        Pattern.compile("%" + Pattern.quote(expansion.getIdentifier()) + "_([^%]+)%");
    for (String text : Arrays.copyOfRange(args, 1, args.length)) {
      System.out.println(
          placeholder
              .matcher(text)
              .replaceAll(
                  match -> {
                    String answer = expansion.onRequest(null, match.group(1));
                    return Matcher.quoteReplacement(answer == null ? match.group() : answer);
                  }));
    }
  }

  /**
   * Plugins Essentials (which has an entry in the shipped permission database), Shop, Vault and
   * LuckPerms, in that order; Vault's groups default, vip and admin; LuckPerms giving them nodes,
   * one of them negated.
   */
  public static void setUpServer() {
    PluginManager plugins = Bukkit.getPluginManager();
    plugins.clearPlugins();
    plugins.addPlugin(() -> new PluginDescriptionFile("Essentials", "essentials.declared"));
    plugins.addPlugin(
        () -> new PluginDescriptionFile("Shop", "shop.buy", "shop.sell", "shop.admin"));
    plugins.addPlugin(() -> new PluginDescriptionFile("Vault"));
    Bukkit.getServicesManager()
        .register(Permission.class, new Permission("default", "vip", "admin"));
    LuckPermsPlugin.install(
        Map.of(
            "default", List.of(node("shop.buy", true)),
            "vip",
                List.of(
                    node("shop.buy", true), node("essentials.fly", false), node("shop.sell", true)),
            "admin", List.of(node("shop.admin", true), node("essentials.fly", true))));
  }

  /**
   * The class in the jar that extends PlaceholderExpansion, made with its no-argument
   * constructor.
   */
  public static PlaceholderExpansion load(Path jar) throws Exception {
    ClassLoader loader =
        new URLClassLoader(new URL[] {jar.toUri().toURL()}, ExampleHost.class.getClassLoader());
    try (JarFile file = new JarFile(jar.toFile())) {
      for (JarEntry entry : Collections.list(file.entries())) {
        String name = entry.getName();
        if (!name.endsWith(".class")) continue;
        Class<?> type =
            Class.forName(
                name.substring(0, name.length() - ".class".length()).replace('/', '.'),
                false,
                loader);
        if (PlaceholderExpansion.class.isAssignableFrom(type)) {
          return (PlaceholderExpansion) type.getDeclaredConstructor().newInstance();
        }
      }
    }
    throw new IllegalArgumentException("No PlaceholderExpansion in " + jar);
  }

  /**
   * Calls register() and waits until the expansion has logged that its permission database is
   * fetched, which it does off the calling thread.
   */
  public static void register(PlaceholderExpansion expansion) throws InterruptedException {
    CountDownLatch fetched = new CountDownLatch(1);
    Logger logger = Logger.getLogger(expansion.getClass().getName());
    Handler handler =
        new Handler() {
          @Override
          public void publish(LogRecord record) {
            if ("Successfully fetched permissions from database".equals(record.getMessage())) {
              fetched.countDown();
            }
          }

          @Override
          public void flush() {}

          @Override
          public void close() {}
        };
    logger.addHandler(handler);
    try {
      expansion.register();
      if (!fetched.await(10, TimeUnit.SECONDS)) {
        throw new IllegalStateException("The permission database was not fetched");
      }
    } finally {
      logger.removeHandler(handler);
    }
  }
}
