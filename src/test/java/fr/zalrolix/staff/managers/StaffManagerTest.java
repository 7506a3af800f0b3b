/*
 * Covers the staff-mode life cycle. The "staff" command stashes armour and inventory, hands out
 * the tool hotbar, turns on vanish and flight and schedules a repeating VanishTask. Running the
 * command again gives everything back, and quitting the server ends both staff mode and freeze.
 * The VanishTask sends the vanish state as a chat packet until staff mode ends, and then cancels
 * itself.
 */
package fr.zalrolix.staff.managers;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

import com.earth2me.essentials.User;

import fr.zalrolix.staff.PluginTest;
import fr.zalrolix.staff.tasks.VanishTask;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class StaffManagerTest extends PluginTest {

    @Test
    void staffCommandGivesToolsAndVanishThenGivesBackArmourAndInventory() {
        Player staff = player("Staff", true);
        PlayerInventory inventory = staff.getInventory();
        // One armour piece and one item outside the hotbar show that both kinds are stashed on
        // entry and given back on exit.
        inventory.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
        inventory.setItem(20, new ItemStack(Material.APPLE, 3));

        command(staff, "staff");
        verify(staff).sendMessage("§6§lStaff §7§l• §fVous entrez en mode §eModération");
        // The expected hotbar, slot by slot: slots 0 and 7 stay empty, and the tools fill slots 1
        // to 6 and slot 8.
        assertEquals(Arrays.asList(null, Material.WATCH, Material.STICK, Material.BOOK, Material.EYE_OF_ENDER,
                Material.BONE, Material.INK_SACK, null, Material.REDSTONE), IntStream.range(0, 9)
                .mapToObj(slot -> inventory.getItem(slot) == null ? null : inventory.getItem(slot).getType())
                .collect(Collectors.toList()));
        ItemMeta watch = inventory.getItem(1).getItemMeta();
        assertEquals("§7§l◆ §eCPS Test (5s)", watch.getDisplayName());
        // The watch carries an enchantment with HIDE_ENCHANTS set, so it glows but lists no
        // enchantment text.
        assertTrue(watch.hasItemFlag(ItemFlag.HIDE_ENCHANTS) && watch.hasEnchants());
        assertEquals(5, inventory.getItem(2).getEnchantmentLevel(Enchantment.KNOCKBACK));
        assertNull(inventory.getHelmet());
        assertNull(inventory.getItem(20));
        verify(users.get("Staff")).setVanished(true);
        verify(staff).setFlying(true);
        // The cast picks the Runnable overload for the matcher. The task starts at once and
        // repeats every 40 ticks, which is two seconds at 20 ticks per second.
        verify(scheduler).runTaskTimer(eq(plugin), (Runnable) any(VanishTask.class), eq(0L), eq(40L));

        command(staff, "staff");
        // After the second command, the helmet and the three apples are back and the watch slot is
        // empty.
        assertEquals(Material.DIAMOND_HELMET, inventory.getHelmet().getType());
        assertEquals(3, inventory.getItem(20).getAmount());
        assertNull(inventory.getItem(1));
        verify(users.get("Staff")).setVanished(false);
        verify(staff).setAllowFlight(false);
    }

    @Test
    void leavingTheServerEndsStaffModeAndFreeze() {
        Player staff = player("Staff", true);
        Player frozen = player("Frozen", false);
        command(staff, "staff");
        plugin.getStaffManager().setFreeze(staff, frozen);

        // Once both players have quit, the staff's inventory is restored, so the slot-8 redstone
        // is gone, his staff data is removed and the freeze map is empty.
        fire(new PlayerQuitEvent(staff, ""));
        fire(new PlayerQuitEvent(frozen, ""));
        assertNull(plugin.getStaffManager().getStaffData("Staff"));
        assertNull(staff.getInventory().getItem(8));
        assertTrue(plugin.getStaffManager().getFreezed().isEmpty());
    }

    @Test
    void vanishTaskTellsTheStateInTheActionBarUntilStaffModeEnds() throws Exception {
        // The User is built by hand around a CraftPlayer whose server-side handle has a mocked
        // connection, so the packet the task sends can be captured.
        CraftPlayer base = mock(CraftPlayer.class);
        EntityPlayer handle = mock(EntityPlayer.class);
        handle.playerConnection = mock(PlayerConnection.class);
        when(base.getHandle()).thenReturn(handle);
        User user = mock(User.class);
        when(user.getName()).thenReturn("Staff");
        when(user.getBase()).thenReturn(base);
        when(user.isVanished()).thenReturn(true);
        Player staff = player("Staff", true);
        command(staff, "staff");
        // runTaskTimer hands the task to the test scheduler, which gives it the task id later
        // checked in cancelTask; run is then called by hand.
        VanishTask task = new VanishTask(user);
        task.runTaskTimer(plugin, 0, 40);

        task.run();
        ArgumentCaptor<PacketPlayOutChat> packet = ArgumentCaptor.forClass(PacketPlayOutChat.class);
        verify(handle.playerConnection).sendPacket(packet.capture());
        // The packet keeps its chat component in the private field "a", which is read here by
        // reflection.
        Field text = PacketPlayOutChat.class.getDeclaredField("a");
        text.setAccessible(true);
        assertEquals("§a§lVous êtes invisible", ((IChatBaseComponent) text.get(packet.getValue())).getText());
        // Leaving staff mode makes the next run cancel the task's own schedule.
        command(staff, "staff");
        task.run();
        verify(scheduler).cancelTask(task.getTaskId());
    }
}
