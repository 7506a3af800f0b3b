/*
 * Exercises the staff-mode hotbar tools. Before each test, Staff enters staff mode through the
 * "staff" command. Each test then fires interaction events that carry the item from one hotbar
 * slot and checks the effect on Target, on other players or on Staff himself.
 */
package fr.zalrolix.staff.listeners;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;
import fr.zalrolix.staff.objects.CpsData;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayersListenerTest extends PluginTest {

    Player staff;
    Player target;

    @BeforeEach
    void staffMode() {
        staff = player("Staff", true);
        target = player("Target", false);
        command(staff, "staff");
    }

    /**
     * This is a right-click in the air with the item from the given slot, so the clicked block and
     * face are null.
     */
    void use(int slot) {
        fire(new PlayerInteractEvent(staff, Action.RIGHT_CLICK_AIR, staff.getInventory().getItem(slot), null, null));
    }

    /**
     * The entity-click event carries no item, so the held item is stubbed on the mock before
     * firing.
     */
    void useOnTarget(int slot) {
        ItemStack item = staff.getInventory().getItem(slot);
        when(staff.getItemInHand()).thenReturn(item);
        fire(new PlayerInteractAtEntityEvent(staff, target, new Vector()));
    }

    @Test
    void bookBoneAndWatchActOnTheClickedPlayer() {
        // The slots act as follows: slot 3 (book) opens Target's inventory, slot 5 (bone) adds
        // Target to the freeze map under his name, and slot 1 (watch) starts a CPS test that
        // records both names.
        useOnTarget(3);
        verify(staff).openInventory(target.getInventory());
        useOnTarget(5);
        assertTrue(plugin.getStaffManager().getFreezed().containsKey("Target"));
        useOnTarget(1);
        CpsData test = plugin.getCpsManager().getLastData();
        assertEquals("Target", test.getName());
        assertEquals("Staff", test.getStaff());
    }

    @Test
    void eyeOfEnderTeleportsToAPlayerOutsideInvestAndHades() {
        area("Invest", 100, 0, 100, 110, 255, 110);
        moveTo(target, new Location(world, 105, 64, 105));
        // With Target, the only other player, standing inside the Invest area, the eye of ender
        // finds nobody to teleport to and sends the error message.
        use(4);
        verify(staff).sendMessage("§6§lStaff §7§l• §cIl n'y a pas assez de joueurs pour vous téléporter.");

        // A player in the "hades" world is skipped too, which leaves Other as the only
        // destination; Target is still never chosen.
        moveTo(player("Hades", false), new Location(world("hades"), 0, 64, 0));
        Player other = player("Other", false);
        use(4);
        verify(staff).teleport(other);
        verify(staff, never()).teleport(target);
    }

    @Test
    void dyeTogglesVanishAndRedstoneLeavesStaffMode() {
        // isVanished answers true and then false, so the dye sees a vanished staff and turns
        // vanish off. The dye's durability, which selects its colour, becomes 1.
        when(users.get("Staff").isVanished()).thenReturn(true, false);
        use(6);
        verify(users.get("Staff")).setVanished(false);
        assertEquals(1, staff.getInventory().getItem(6).getDurability());
        // Slot 8 (redstone) ends staff mode, which removes the staff data.
        use(8);
        assertNull(plugin.getStaffManager().getStaffData("Staff"));
    }
}
