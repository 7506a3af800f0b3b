/*
 * Tests creeper logs. A player who interacts with a creeper while holding flint and steel is
 * logged at the blast's block position when that creeper explodes. /creeplogs lists a player's
 * logs newest first up to a limit, or the logs within a radius of the sender, and answers bad
 * input with errors. Logs older than five days are dropped.
 */
package fr.zalrolix.staff.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;
import fr.zalrolix.staff.objects.LogData;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class CreepLogsCommandTest extends PluginTest {

    Player staff;

    @BeforeEach
    void staff() {
        staff = player("Staff", true);
    }

    /** What the staff member, at 0, 64, 0, is told. */
    List<String> creeplogs(String arguments) {
        // Earlier calls are cleared so only this command's messages are captured; atLeast(0) lets
        // an empty reply pass.
        clearInvocations(staff);
        command(staff, ("creeplogs " + arguments).split(" "));
        ArgumentCaptor<String> messages = ArgumentCaptor.forClass(String.class);
        verify(staff, atLeast(0)).sendMessage(messages.capture());
        return messages.getAllValues();
    }

    Date hoursAgo(long hours) {
        // The current time cut to whole seconds, less the given hours.
        return new Date(System.currentTimeMillis() / 1000 * 1000 - TimeUnit.HOURS.toMillis(hours));
    }

    @Test
    void aCreeperIgnitedWithFlintAndSteelIsLoggedWhenItExplodes() {
        Player igniter = player("Igniter", false);
        when(igniter.getItemInHand()).thenReturn(new ItemStack(Material.FLINT_AND_STEEL));
        Creeper creeper = mock(Creeper.class);
        Location location = new Location(world, 5.5, 64, 5.5);
        when(creeper.getLocation()).thenReturn(location);
        fire(new PlayerInteractAtEntityEvent(igniter, creeper, new Vector()));
        fire(new EntityExplodeEvent(creeper, location, Collections.emptyList(), 1));
        // A creeper nobody lit explodes too, and adds no line.
        fire(new EntityExplodeEvent(mock(Creeper.class), location, Collections.emptyList(), 1));

        List<String> lines = creeplogs("Igniter 5");
        assertEquals("§6§lStaff §7§l• §fVoici les §e5 §flogs les plus récentes de §eIgniter", lines.get(0));
        // A header plus one log means only the lit creeper's blast was kept, at block 5, 64, 5
        // from 5.5, 64, 5.5.
        assertEquals(2, lines.size());
        assertEquals(true, lines.get(1).endsWith("§eworld, 5, 64, 5"));
        // The blast is about 7.8 blocks from the sender at 0, 64, 0, inside radius 10, and radius
        // lines name the player.
        lines = creeplogs("radius 10 5");
        assertEquals(2, lines.size());
        assertEquals(true, lines.get(1).startsWith("§fJoueur §7§l◆ §eIgniter§f, Date"));
    }

    @Test
    void logsComeNewestFirstUpToTheLimitAndGoAfterFiveDays() {
        // Hours 3, 1 and 2 are recent; 121 is just past five days.
        for (long hours : new long[]{3, 1, 2, 24 * 5 + 1}) {
            plugin.getLogsManager().getLogCache().add(new LogData("Igniter", new Location(world, 5, 64, 5), hoursAgo(hours)));
        }
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // With limit 2, the lines after the header are the 1-hour and 2-hour logs, in that order.
        assertEquals(Arrays.asList(hoursAgo(1), hoursAgo(2)).stream().map(date -> "§fDate §7§l◆ §e" + format.format(date)
                + "§f, Coordonnées §7§l◆ §eworld, 5, 64, 5").collect(Collectors.toList()),
                creeplogs("Igniter 2").subList(1, 3));
        // Afterwards the cache holds three, so the stale log was removed.
        assertEquals(3, plugin.getLogsManager().getLogCache().size());
    }

    @Test
    void creepLogsAnswersBadNumbersNoLogsAndOtherForms() {
        assertEquals(Arrays.asList("§6§lStaff §7§l• §cVous devez saisir un nombre valide !"), creeplogs("Igniter x"));
        assertEquals(Arrays.asList("§6§lStaff §7§l• §cCe joueur n'a pas posé de creeper récemment !"),
                creeplogs("Igniter 5"));
        // 100 is the largest radius: 101 is refused, while 100 is searched.
        assertEquals(Arrays.asList("§6§lStaff §7§l• §cLa limite de rayon est définie sur 100 !"),
                creeplogs("radius 101 5"));
        assertEquals(Arrays.asList("§6§lStaff §7§l• §cIl n'y a aucune log dans un rayon de 100 blocs."),
                creeplogs("radius 100 5"));
        // An unknown first word such as rayon gets the usage text.
        assertEquals("§6§lStaff §7§l• §fUtilisation:", creeplogs("rayon 10 5").get(0));
    }
}
