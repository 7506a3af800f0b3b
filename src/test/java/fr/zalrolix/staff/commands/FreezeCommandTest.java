/*
 * Tests /freeze from the console and from a player. Freezing starts a repeating task that
 * teleports the target back whenever they have moved. A second /freeze unfreezes them and stops
 * the task, and wrong use freezes no one.
 */
package fr.zalrolix.staff.commands;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;

import org.bukkit.Location;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class FreezeCommandTest extends PluginTest {

    @Test
    void freezeFromTheConsoleHoldsThePlayerInPlaceUntilUnfrozen() {
        ConsoleCommandSender console = mock(ConsoleCommandSender.class);
        Player target = player("Target", false);
        Location frozenAt = target.getLocation();
        // Tasks this plugin hands to runTask run at once, in the test's thread.
        when(scheduler.runTask(eq(plugin), any(Runnable.class))).thenAnswer(i -> {
            i.<Runnable>getArgument(1).run();
            return null;
        });

        // Lower-case target works, since the name lookup ignores case.
        command(console, "freeze", "target");
        verify(console).sendMessage("§6§lStaff §7§l• §fVous avez freeze §6Target§f.");
        verify(target).sendMessage("§6§lStaff §7§l• §fVous avez été §afreeze§f. Merci de venir §6§ldiscord §c§l(/discord).");
        ArgumentCaptor<BukkitRunnable> task = ArgumentCaptor.forClass(BukkitRunnable.class);
        // The hold task runs every 2 ticks with no delay; it is captured so it can be run by hand.
        verify(scheduler).runTaskTimer(eq(plugin), (Runnable) task.capture(), eq(0L), eq(2L));
        // Standing still brings no teleport; after moving to 3, 64, 0, the target is sent back to
        // 0, 64, 0.
        task.getValue().run();
        verify(target, never()).teleport(any(Location.class));
        moveTo(target, new Location(world, 3, 64, 0));
        task.getValue().run();
        verify(target).teleport(frozenAt);

        command(console, "freeze", "Target");
        verify(target).sendMessage("§6§lStaff §7§l• §fVous avez été §aunfreeze§f.");
        assertFalse(plugin.getStaffManager().getFreezed().containsKey("Target"));
        // Once the target is unfrozen, the next run cancels the task through the scheduler.
        task.getValue().run();
        verify(scheduler).cancelTask(task.getValue().getTaskId());
    }

    @Test
    void freezeAnswersUsageAndOfflinePlayer() {
        Player staff = player("Staff", true);
        assertFalse(command(staff, "freeze"));
        verify(staff).sendMessage("§6§lStaff §7§l• §cUtilisation: /freeze <joueur>");
        assertFalse(command(staff, "freeze", "Nobody"));
        verify(staff).sendMessage("§6§lStaff §7§l• §cCe joueur n'est pas connecté !");
        assertTrue(plugin.getStaffManager().getFreezed().isEmpty());
    }
}
