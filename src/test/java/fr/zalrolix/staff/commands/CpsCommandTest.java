/*
 * Tests /cps. A timed test counts only the target's arm swings, and CpsTask, run by hand because
 * the scheduler is a mock, reports the rate and files a head in the paged history. Bad times and
 * unknown players are refused, and a history page holds 54 heads before a new one starts.
 */
package fr.zalrolix.staff.commands;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;
import fr.zalrolix.staff.managers.CpsManager;
import fr.zalrolix.staff.objects.CpsData;
import fr.zalrolix.staff.tasks.CpsTask;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CpsCommandTest extends PluginTest {

    Player staff;
    Player target;
    CpsManager cpsManager;

    @BeforeEach
    void players() {
        staff = player("Staff", true);
        target = player("Target", false);
        cpsManager = plugin.getCpsManager();
    }

    @Test
    void cpsTestCountsTheTargetsClicksAndFilesAHeadInTheHistory() throws InterruptedException {
        command(staff, "cps", "test", "Target", "1s");
        verify(staff).sendMessage("§6§lStaff §7§l• §fLancement d'un test CPS sur §eTarget §fpendant §e1s §f..");
        // Three target swings count; the staff member's own swing does not.
        for (int i = 0; i < 3; i++) fire(new PlayerAnimationEvent(target));
        fire(new PlayerAnimationEvent(staff));
        Thread.sleep(1000);
        // A swing made after the one-second test has run out stays out of the 3.0 result.
        fire(new PlayerAnimationEvent(target));
        // Finishing the test empties the cache and puts the head in slot 0 of the last page; /cps
        // alone reopens that page.
        new CpsTask(cpsManager).run();

        verify(staff).sendMessage("§6§lStaff §7§l• §fRésultats du test de CPS sur §eTarget§f: §b3.0 CPS §f!");
        assertTrue(cpsManager.getCpsDataCache().isEmpty());
        ItemStack head = cpsManager.getLastInventory().getItem(0);
        assertEquals(Material.SKULL_ITEM, head.getType());
        assertEquals("§eTarget", head.getItemMeta().getDisplayName());
        assertTrue(head.getItemMeta().getLore().contains("§7CPS §7§l◆ §b3.0"));
        command(staff, "cps");
        verify(staff).openInventory(cpsManager.getLastInventory());
    }

    @Test
    void theRateIsClicksPerSecondRoundedToTwoDecimals() {
        CpsData data = new CpsData("Staff", "Target", System.currentTimeMillis(), 3000);
        for (int i = 0; i < 10; i++) data.incrementCps();
        // 10 clicks over 3000 ms is 3.333..., kept as 3.33.
        assertEquals(3.33, data.getCps());
    }

    @Test
    void cpsRefusesLongOrBadTimesWithTheHelpAndUnknownPlayers() {
        command(staff, "cps", "test", "Target", "30m");
        command(staff, "cps", "test", "Target", "40x");
        command(staff, "cps", "test", "Nobody", "40s");
        command(staff, "cps", "help");
        // The help line comes three times: for 30m, above the limit, for 40x, which is no valid
        // time, and for help. Nobody gets only the not-connected message.
        verify(staff, times(3)).sendMessage("§7§l◆ /cps test <joueur> <temps> (ex: 40s | 5m  -> max 30m)");
        verify(staff).sendMessage("§6§lStaff §7§l• §cCe joueur n'est pas connecté !");
        assertTrue(cpsManager.getCpsDataCache().isEmpty());
        // 29m, just under the limit, starts one test.
        command(staff, "cps", "test", "Target", "29m");
        assertEquals(1, cpsManager.getCpsDataCache().size());
    }

    @Test
    void aFullPageStartsANewOneAndAPagePastTheLastDoesNotExist() {
        Inventory first = cpsManager.getLastInventory();
        // Filling all 54 slots of the first page makes the next finished test open a second page.
        for (int i = 0; i < 54; i++) first.setItem(i, new ItemStack(Material.STONE));
        // Started 5000 ms ago for 5000 ms, this test is already due when CpsTask runs.
        cpsManager.addData(new CpsData("Staff", "Target", System.currentTimeMillis() - 5000, 5000));
        new CpsTask(cpsManager).run();
        assertEquals(2, cpsManager.getDataInventories().size());
        assertEquals(Material.SKULL_ITEM, cpsManager.getLastInventory().getItem(0).getType());

        // History pages are numbered from 1, so page 3 of two does not exist.
        command(staff, "cps", "history", "1");
        verify(staff).openInventory(first);
        command(staff, "cps", "history", "3");
        verify(staff).sendMessage("§6§lStaff §7§l• §cCette page n'existe pas !");
    }
}
