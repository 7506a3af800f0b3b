/*
 * Base for the plug-in's tests. A static block builds one mocked CraftServer for the whole JVM;
 * its player lookups, inventories, item meta and dispatched commands read the shared static lists
 * and maps. Before each test, startPlugin empties those collections, stubs a fresh partial
 * ZalrolixStaff and runs its real onEnable, which fills commands and listeners. Tests then make
 * players with player and moveTo, and drive the plug-in through command and fire, which call the
 * bound executors and handlers directly.
 */
package fr.zalrolix.staff;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import com.earth2me.essentials.IEssentials;
import com.earth2me.essentials.User;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.minecraft.server.v1_8_R3.DispenserRegistry;
import net.minecraft.server.v1_8_R3.EntityHuman;
import net.minecraft.server.v1_8_R3.PlayerInventory;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryCustom;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_8_R3.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_8_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * A mocked Bukkit server, set once per JVM, on which each test starts ZalrolixStaff anew through onEnable.
 * CraftServer rather than the Server interface: the 1.8 interface holds two getOnlinePlayers (Collection and
 * Player[]) and a mock of it may implement either one.
 */
public abstract class PluginTest {

    protected static final CraftServer server = mock(CraftServer.class);
    protected static final CraftScheduler scheduler = mock(CraftScheduler.class, RETURNS_MOCKS);
    protected static final World world = world("world");
    /**
     * This live list is what the server's getOnlinePlayers and getPlayer read, so players added
     * later in a test are found.
     */
    protected static final List<Player> players = new ArrayList<>();
    protected static final List<Listener> listeners = new ArrayList<>();
    /**
     * Maps each command name to the executor that onEnable bound to it; the getCommand stub fills
     * it.
     */
    protected static final Map<String, CommandExecutor> commands = new HashMap<>();
    protected static final Map<String, User> users = new HashMap<>();
    protected static ZalrolixStaff plugin;

    /**
     * JUnit gives each test a new empty folder, which serves as the plug-in's data folder.
     */
    @TempDir
    protected File folder;

    static {
        DispenserRegistry.c();
        when(server.getLogger()).thenReturn(Logger.getLogger("server"));
        Bukkit.setServer(server);
        doAnswer(i -> players).when(server).getOnlinePlayers();
        // Exact name match ignoring case, with null when no online player has that name.
        when(server.getPlayer(anyString())).thenAnswer(i -> players.stream()
                .filter(p -> p.getName().equalsIgnoreCase(i.getArgument(0))).findFirst().orElse(null));
        when(server.getWorld("world")).thenReturn(world);
        when(server.getScheduler()).thenReturn(scheduler);
        when(server.getItemFactory()).thenReturn(CraftItemFactory.instance());
        when(server.createInventory(any(), anyInt(), anyString())).thenAnswer(i ->
                new CraftInventoryCustom(i.getArgument(0), i.<Integer>getArgument(1), i.<String>getArgument(2)));
        // A dispatched command line is split on spaces and run through command, so its first word
        // must be a bound name.
        when(server.dispatchCommand(any(), anyString())).thenAnswer(i ->
                command(i.getArgument(0), i.<String>getArgument(1).split(" ")));
        // Puts a mock LuckPerms behind LuckPermsProvider by calling its non-public register
        // method.
        try { // as the LuckPerms plug-in does
            Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
            register.setAccessible(true);
            register.invoke(null, mock(LuckPerms.class, RETURNS_MOCKS));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @BeforeEach
    void startPlugin() {
        // The scheduler is shared across tests, so earlier calls are wiped before each test
        // verifies its own.
        clearInvocations(scheduler);
        players.clear();
        listeners.clear();
        commands.clear();
        users.clear();
        // Each test gets a fresh PluginManager, whose registerEvents records the listener in
        // listeners.
        PluginManager pluginManager = mock(PluginManager.class);
        when(server.getPluginManager()).thenReturn(pluginManager);
        doAnswer(i -> listeners.add(i.getArgument(0))).when(pluginManager).registerEvents(any(), any());
        // Essentials is a Plugin mock that also implements IEssentials, and it hands out one User
        // mock per player name, reused on later calls.
        Plugin essentials = mock(Plugin.class, withSettings().extraInterfaces(IEssentials.class));
        when(((IEssentials) essentials).getUser(any())).thenAnswer(i ->
                users.computeIfAbsent(i.<Player>getArgument(0).getName(), name -> mock(User.class)));
        when(pluginManager.getPlugin("Essentials")).thenReturn(essentials);

        // A Mockito mock that runs real methods never runs the JavaPlugin constructor, so the data
        // folder, config and command lookups it would set up are stubbed below.
        plugin = mock(ZalrolixStaff.class, CALLS_REAL_METHODS);
        doReturn("ZalrolixStaff").when(plugin).toString();
        doReturn(folder).when(plugin).getDataFolder();
        doNothing().when(plugin).saveDefaultConfig();
        // Loaded once from the test classpath, the same configuration object comes back on every
        // getConfig call, so area edits reach the plug-in.
        doReturn(YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"))))
                .when(plugin).getConfig();
        // Each getCommand gives a new PluginCommand mock whose setExecutor stores the executor
        // under the requested name.
        doAnswer(i -> {
            PluginCommand command = mock(PluginCommand.class);
            doAnswer(j -> commands.put(i.getArgument(0), j.getArgument(0))).when(command).setExecutor(any());
            return command;
        }).when(plugin).getCommand(anyString());
        plugin.onEnable();
    }

    protected static World world(String name) {
        World world = mock(World.class);
        when(world.getName()).thenReturn(name);
        return world;
    }

    /** An online player at 0, 64, 0 of "world", with a real inventory; staff holds zalrolix.staff.chat. */
    protected static Player player(String name, boolean staff) {
        Player player = mock(Player.class);
        when(player.getName()).thenReturn(name);
        when(player.getDisplayName()).thenReturn(name);
        when(player.isOnline()).thenReturn(true);
        when(player.hasPermission("zalrolix.staff.chat")).thenReturn(staff);
        when(player.getGameMode()).thenReturn(GameMode.SURVIVAL);
        // A real player inventory, so items set by the test or the plug-in can be read back.
        when(player.getInventory()).thenReturn(new CraftInventoryPlayer(new PlayerInventory(mock(EntityHuman.class))));
        moveTo(player, new Location(world, 0, 64, 0));
        players.add(player);
        return player;
    }

    protected static void moveTo(Player player, Location location) {
        when(player.getLocation()).thenReturn(location);
        when(player.getWorld()).thenReturn(location.getWorld());
    }

    /** Sets the area's two corners in the plug-in's config.yml. */
    protected static void area(String name, Integer x1, Integer y1, Integer z1, Integer x2, Integer y2, Integer z2) {
        // The change stays in this test's configuration, which startPlugin loads again for the
        // next test.
        plugin.getConfig().set("regions." + name + ".pos1", Arrays.asList(x1, y1, z1));
        plugin.getConfig().set("regions." + name + ".pos2", Arrays.asList(x2, y2, z2));
    }

    /** Runs a command as the server would: through the executor that onEnable bound. */
    protected static boolean command(CommandSender sender, String... line) {
        // The first word is both the map key and the label; the rest become the arguments.
        return commands.get(line[0]).onCommand(sender, mock(Command.class), line[0],
                Arrays.copyOfRange(line, 1, line.length));
    }

    /** Hands an event to the handlers for it of every listener that onEnable registered. */
    protected static <T extends Event> T fire(T event) {
        // Every public @EventHandler whose first parameter type accepts the event is invoked, in
        // registration order, with priority and ignoreCancelled not considered. An exception
        // thrown by a handler comes back wrapped in IllegalStateException.
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return event;
    }
}
