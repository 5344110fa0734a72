package de.brilerio.servermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.brilerio.servermanager.expansions.ServerManagerExpansion;

import me.TechsCode.UltraPermissions.UltraPermissions;
import me.TechsCode.UltraPermissions.storage.objects.Group;
import me.TechsCode.UltraPermissions.storage.objects.Permission;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ExampleHost;

/**
 * Runs against the built jar (from a package of its own, so that the jar's manifest gives the
 * expansion's package its version), on the example host's server: plugins Essentials (with a
 * database entry), Shop, Vault and LuckPerms; groups default, vip and admin, where vip has the
 * nodes shop.buy, -essentials.fly (negated) and shop.sell in LuckPerms.
 */
class ServerManagerExpansionIT {
  private ServerManagerExpansion expansion;

  @BeforeEach
  void setUp() throws InterruptedException {
    ExampleHost.setUpServer();
    register();
  }

  private void register() throws InterruptedException {
    expansion = new ServerManagerExpansion();
    ExampleHost.register(expansion);
  }

  private String request(String params) {
    return expansion.onRequest(null, params);
  }

  @Test
  void loadsAndAnswersNullForParamsThatFitNoRoute() {
    assertEquals("servermanager", expansion.getIdentifier());
    assertEquals("ExampleDev", expansion.getAuthor());
    assertEquals(System.getProperty("project.version"), expansion.getVersion());
    assertNull(request("unknown"));
    // A shorter route that fits the first segments is not tried.
    assertNull(request("pluginlist_0_extra"));
  }

  @Test
  void answersThePluginList() {
    assertEquals("4", request("pluginlist_amount"));
    assertEquals("Essentials, Shop, Vault, LuckPerms", request("pluginlist_list"));
    assertEquals("Shop", request("pluginlist_1"));
    assertEquals("Shop", request("pluginlist_sHoP"));
    assertNull(request("pluginlist_4"));
  }

  @Test
  void answersDeclaredPermissionsOfAPluginWithoutDatabaseEntry() {
    assertEquals("shop.buy, shop.sell, shop.admin", request("pluginlist_shop_permissions"));
    assertEquals("shop.admin", request("pluginlist_shop_permissions_2"));
    assertNull(request("pluginlist_shop_permissions_3"));
    assertEquals("3", request("pluginlist_shop_permission_amount"));
  }

  @Test
  void answersTheDatabaseEntryOnceFetched() {
    assertEquals(
        "essentials.fly, essentials.home, essentials.sethome, essentials.spawn, essentials.tpa",
        request("pluginlist_0_permissions"));
    assertEquals("essentials.home", request("pluginlist_essentials_permissions_1"));
    assertEquals("5", request("pluginlist_essentials_permission_amount"));
  }

  @Test
  void answersVaultGroupsWithLiteralsInAnyCaseAndATrailingSeparator() {
    assertEquals("default, vip, admin", request("groups"));
    assertEquals("default, vip, admin", request("groups_"));
    assertEquals("3", request("GROUPS_Amount"));
  }

  @Test
  void answersGrantedGroupPermissions() {
    assertEquals("shop.buy, shop.sell", request("groups_1_permissions"));
    assertEquals("2", request("groups_1_permissions_amount"));
    assertEquals("1", request("groups_1_permissions_shop.sell"));
    assertEquals("-1", request("groups_1_permissions_essentials.fly"));
    // The name route refuses a number, so the index route answers it.
    assertEquals("shop.sell", request("groups_1_permissions_1"));
    assertEquals("true", request("groups_1_haspermission_shop.buy"));
    assertEquals("false", request("groups_1_haspermission_essentials.fly"));
    assertNull(request("groups_3_permissions"));
    // A group that is no number makes its parser throw NumberFormatException: no route fits.
    assertNull(request("groups_vip_permissions"));
  }

  @Test
  void takesGroupPermissionsFromLuckPermsElseUltraPermissionsElseNone()
      throws InterruptedException {
    UltraPermissions.getAPI().getGroups().clear();
    UltraPermissions.getAPI()
        .getGroups()
        .add(new Group("vip", new Permission("chat.color", true), new Permission("fly", false)));
    Bukkit.getPluginManager().addPlugin(() -> new PluginDescriptionFile("UltraPermissions"));
    register();
    assertEquals("shop.buy, shop.sell", request("groups_1_permissions"));

    Bukkit.getPluginManager().clearPlugins();
    Bukkit.getPluginManager().addPlugin(() -> new PluginDescriptionFile("UltraPermissions"));
    register();
    assertEquals("chat.color", request("groups_1_permissions"));

    Bukkit.getPluginManager().clearPlugins();
    register();
    assertEquals("0", request("groups_1_permissions_amount"));
  }
}
