/*
 * Checks the plug-in's whole life. startPlugin has already run onEnable, so the test verifies the
 * config default, the five command bindings and the five listeners. It then puts a player into
 * staff mode, adds a log and runs onDisable.
 */
package fr.zalrolix.staff;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.verify;

import fr.zalrolix.staff.commands.CpsCommand;
import fr.zalrolix.staff.commands.CreepLogsCommand;
import fr.zalrolix.staff.commands.FreezeCommand;
import fr.zalrolix.staff.commands.ReportCommand;
import fr.zalrolix.staff.commands.StaffCommand;
import fr.zalrolix.staff.listeners.CancelledListener;
import fr.zalrolix.staff.listeners.ChatListener;
import fr.zalrolix.staff.listeners.CpsListener;
import fr.zalrolix.staff.listeners.LogsListener;
import fr.zalrolix.staff.listeners.PlayersListener;
import fr.zalrolix.staff.managers.LogsManager;
import fr.zalrolix.staff.objects.LogData;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ZalrolixStaffTest extends PluginTest {

    @Test
    void enableBindsCommandsAndListenersAndDisableSavesLogsAndEndsStaffMode() {
        verify(plugin).saveDefaultConfig();
        // Commands are compared in a fixed order by name, and listeners as a set, since
        // registration order is not checked.
        assertEquals(Arrays.asList(FreezeCommand.class, StaffCommand.class, ReportCommand.class, CpsCommand.class,
                CreepLogsCommand.class), Arrays.asList("freeze", "staff", "report", "cps", "creeplogs").stream()
                .map(name -> commands.get(name).getClass()).collect(Collectors.toList()));
        assertEquals(new HashSet<>(Arrays.asList(ChatListener.class, CancelledListener.class, PlayersListener.class,
                CpsListener.class, LogsListener.class)),
                listeners.stream().map(Object::getClass).collect(Collectors.toSet()));

        Player staff = player("Staff", true);
        staff.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        // Staff mode is entered with a diamond in slot 0, so seeing it again after onDisable shows
        // the inventory was restored.
        command(staff, "staff");
        plugin.getLogsManager().getLogCache().add(new LogData("Bob", new Location(world, 1, 2, 3), new Date()));
        plugin.onDisable();

        assertNull(plugin.getStaffManager().getStaffData("Staff"));
        assertEquals(Material.DIAMOND, staff.getInventory().getItem(0).getType());
        // A second LogsManager on the same plugin still finds Bob's log, with world name and block
        // coordinates, so the log outlived the first manager's cache.
        LogData log = new LogsManager(plugin).getLogs("Bob").getFirst();
        assertEquals(Arrays.asList("world", 1, 2, 3), Arrays.asList(log.getWorld(), log.getX(), log.getY(), log.getZ()));
    }
}
