/*
 * Blocks ordinary gameplay actions for players who have an entry in the StaffManager cache,
 * meaning staff in staff mode. It also blocks damage to frozen players and ladder breaking in two
 * mine regions. Each handler looks the player up by name and cancels the event when a StaffData
 * exists. The cache and the freeze map are the only shared state, and no call order is needed.
 */
package fr.zalrolix.staff.listeners;

import fr.zalrolix.staff.managers.StaffManager;
import fr.zalrolix.staff.objects.StaffData;
import fr.zalrolix.staff.utils.RegionUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class CancelledListener implements Listener {

    /**
     * Supplies the staff cache and the freeze map that decide which events are cancelled.
     */
    private final StaffManager staffManager;

    public CancelledListener(StaffManager manager) {
        this.staffManager = manager;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        StaffData data = this.staffManager.getStaffData(event.getWhoClicked().getName()); // Récuperation du joueur dans le cache
        if(data == null) return; // vérification de l'existence de la donnée

        // A click on an empty slot is let through. Any click on an existing stack is cancelled,
        // even in another player's inventory opened for inspection, so staff cannot move items.
        if(event.getCurrentItem() == null) return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent event) {
        String name = event.getEntity().getName();
        StaffData data = this.staffManager.getStaffData(name); // Récuperation du joueur dans le cache
        // The lookup is by entity name, so any entity named like a staff member or like a key of
        // the freeze map takes no damage from any cause.
        if(data != null || this.staffManager.getFreezed().containsKey(name)) event.setCancelled(true);
    }

    @EventHandler
    public void onPickup(PlayerPickupItemEvent event) {
        StaffData data = this.staffManager.getStaffData(event.getPlayer().getName()); // Récuperation du joueur dans le cache
        if(data != null) event.setCancelled(true);
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        StaffData data = this.staffManager.getStaffData(event.getPlayer().getName()); // Récuperation du joueur dans le cache
        if(data != null) event.setCancelled(true);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event){
        // This applies to every player, not only staff: a ladder in the "mine" or "minevip" region
        // of the world named "world" cannot be broken. Staff are then blocked from breaking any
        // block by the check below.
        if (event.getBlock().getType() == Material.LADDER && RegionUtils.inArea(event.getPlayer().getLocation(), Bukkit.getWorld("world"), "mine")) {
            event.setCancelled(true);
        } else if (event.getBlock().getType() == Material.LADDER && RegionUtils.inArea(event.getPlayer().getLocation(), Bukkit.getWorld("world"), "minevip")) {
            event.setCancelled(true);
        }
        StaffData data = this.staffManager.getStaffData(event.getPlayer().getName()); // Récuperation du joueur dans le cache
        if(data != null) event.setCancelled(true);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        StaffData data = this.staffManager.getStaffData(event.getPlayer().getName()); // Récuperation du joueur dans le cache
        if(data != null) event.setCancelled(true);
    }

    @EventHandler
    public void onFoodLost(FoodLevelChangeEvent event) {
        StaffData data = this.staffManager.getStaffData(event.getEntity().getName()); // Récuperation du joueur dans le cache
        // The Player check comes after the lookup, so only players in staff mode keep their food
        // level.
        if ((!(event.getEntity() instanceof Player)) || data == null) return;
        event.setCancelled(true);
    }

}
