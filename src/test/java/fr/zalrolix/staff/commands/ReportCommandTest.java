/*
 * Tests /report. A valid report alerts only players holding the staff permission, with a message
 * and a sound, confirms to the reporter, then blocks that reporter for sixty seconds. Bad
 * arguments, offline targets and self-reports alert no one.
 */
package fr.zalrolix.staff.commands;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;

import java.util.Map;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ReportCommandTest extends PluginTest {

    /**
     * The reason fly appears as Fly, with its first letter raised.
     */
    static final String ALERT = "§4§lReport §7§l• §6§lPlayer §fa signalé §a§lCheater §fpour §b§lFly§f.";
    Player staff;
    Player player;

    @BeforeEach
    void players() {
        staff = player("Staff", true);
        player = player("Player", false);
        // Cheater is online but not staff, so only Staff should hear alerts.
        player("Cheater", false);
    }

    @Test
    void reportAlertsTheStaffAlone() {
        assertTrue(command(player, "report", "Cheater", "fly"));
        verify(staff).sendMessage(ALERT);
        verify(staff).playSound(staff.getLocation(), Sound.NOTE_PIANO, 1, 0.5F);
        verify(player, never()).sendMessage(ALERT);
        verify(player).sendMessage("§6§lStaff §7§l• §aVotre report a bien été envoyé aux membres du staff connectés.");
    }

    @Test
    void reportWaitsSixtySecondsBetweenTwoReports() {
        command(player, "report", "Cheater", "fly");
        Map<String, Long> cooldowns = plugin.getReportsManager().getCache();
        // The cache maps a reporter to the time of their last report; 45.5 s ago leaves 14.5 s,
        // shown as 15.
        cooldowns.put("Player", System.currentTimeMillis() - 45_500);
        assertFalse(command(player, "report", "Cheater", "fly"));
        verify(player).sendMessage("§6§lStaff §7§l• §fVous devez encore attendre §6§l15 §fsecondes !");
        // At exactly 60 s the wait is over.
        cooldowns.put("Player", System.currentTimeMillis() - 60_000);
        assertTrue(command(player, "report", "Cheater", "fly"));
        verify(staff, times(2)).sendMessage(ALERT);
    }

    @Test
    void reportRefusesWrongArgumentsOfflineTargetsAndOneself() {
        command(player, "report", "Cheater");
        verify(player).sendMessage("§6§lStaff §7§l• §cUtilisation: /report <joueur> <raison>");
        command(player, "report", "Nobody", "fly");
        verify(player).sendMessage("§6§lStaff §7§l• §cCe joueur n'est pas connecté !");
        // Reporting oneself is refused even with a valid online name.
        command(player, "report", "Player", "fly");
        verify(player).sendMessage("§6§lStaff §7§l• §cLe joueur ciblé ne peut pas être vous-même !");
        verify(staff, never()).sendMessage(anyString());
    }
}
