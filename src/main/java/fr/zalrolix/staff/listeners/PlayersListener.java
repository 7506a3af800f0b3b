/*
 * Gives staff-mode tools their effects. Right-clicking a player with a book, bone or watch
 * inspects, freezes or CPS-tests them. Using redstone, an eye of ender or an ink sack leaves staff
 * mode, teleports randomly or toggles vanish. Each tool handler first requires the player to have
 * StaffData in StaffManager, and quitting clears both the freeze entry and staff mode.
 */
package fr.zalrolix.staff.listeners;

import com.earth2me.essentials.User;

import fr.zalrolix.staff.ZalrolixStaff;
import fr.zalrolix.staff.managers.StaffManager;
import fr.zalrolix.staff.objects.StaffData;
import fr.zalrolix.staff.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class PlayersListener implements Listener {

    private final StaffManager staffManager;

    public PlayersListener(StaffManager manager) {
        this.staffManager = manager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        // Both removals run for every quitting player, so a name is not left in the freeze map,
        // and staff mode is ended through removeStaff.
        this.staffManager.getFreezed().remove(player.getName()); // retrait de la liste des freeze
        this.staffManager.removeStaff(player); // retrait du staff mod
    }

    @EventHandler
    public void onEntityInteract(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getItemInHand();
        if(item == null || item.getType() == Material.AIR) return;

        StaffData staffData = this.staffManager.getStaffData(player.getName());
        Entity entity = event.getRightClicked();
        // Only staff in staff mode who right-click another player go on; the cast below relies on
        // this Player check.
        if (staffData == null || !(entity instanceof Player)) return;

        Player target = (Player) entity;

        switch (item.getType()) {
            case BOOK: {
                // Opens the target's own inventory; CancelledListener cancels the staff member's
                // clicks on items in it.
                player.openInventory(target.getInventory());
                break;
            }
            case BONE: {
                this.staffManager.setFreeze(player, target);
                break;
            }
            case WATCH: {
                // Runs the "cps test" command as the staff member, with the target's name and a
                // "5s" argument.
                Bukkit.dispatchCommand(player, "cps test " + target.getName() + " 5s");
                break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if(item == null || item.getType() == Material.AIR) return;

        // Récupération du joueur dans le cache
        Player player = event.getPlayer();
        StaffData staffData = this.staffManager.getStaffData(player.getName());
        if(staffData == null) return;

        switch (item.getType()) {
            case REDSTONE: {
                // The event is cancelled before leaving staff mode, so the click has no normal
                // item effect; the ink sack case below does not cancel.
                event.setCancelled(true);
                this.staffManager.removeStaff(player);
                break;
            }
            case EYE_OF_ENDER: {
                event.setCancelled(true);
                this.staffManager.randomTeleport(player);
                break;
            }
            case INK_SACK: {
                User user = ZalrolixStaff.getInstance().getEssentials().getUser(player);
                // Flips the vanish state, then overwrites slot 6 with an ink sack whose durability
                // and name match the new state: 10 with "invisible" and 1 with "visible".
                user.setVanished(!user.isVanished());
                player.getInventory().setItem(6,
                        (user.isVanished() ?
                                new ItemBuilder(Material.INK_SACK).setDurability((short) 10).setName("§7§l◆ §aVous êtes invisible").glow().create() :
                                new ItemBuilder(Material.INK_SACK).setDurability((short) 1).setName("§7§l◆ §cVous êtes visible").glow().create()));
                break;
            }
        }
    }

}
