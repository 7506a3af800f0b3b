/*
 * Toggles a moderation mode for players, freezes players in place and teleports staff to random
 * players. setStaff saves the player's armor and inventory into a cached StaffData. It then
 * vanishes the player through Essentials, enables flight, gives the staff tool hotbar and starts a
 * VanishTask. Calling it again while an entry exists routes to removeStaff, which restores the
 * saved items and drops the entry. setFreeze fills the freezed map, which a FreezeTask reads every
 * 2 ticks; the task is started only when no handle is recorded, and it clears that handle itself
 * through setFreezeTask(null).
 */
package fr.zalrolix.staff.managers;

import fr.zalrolix.staff.ZalrolixStaff;
import fr.zalrolix.staff.objects.StaffData;
import fr.zalrolix.staff.tasks.FreezeTask;
import fr.zalrolix.staff.tasks.VanishTask;
import fr.zalrolix.staff.utils.ItemBuilder;
import fr.zalrolix.staff.utils.RegionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitTask;

public class StaffManager {

    /**
     * Players currently in moderation mode. Lookups are linear and case-insensitive by name, and
     * setStaff adds an entry only when none is found.
     */
    private final List<StaffData> cache = new ArrayList<>();
    /**
     * Frozen player names mapped to the location recorded at freeze time; FreezeTask reads the
     * same map through getFreezed.
     */
    private final HashMap<String, Location> freezed = new HashMap<>();
    private final Map<UUID, String> ranksCache = new HashMap<>();
    private final ZalrolixStaff plugin;
    /**
     * Handle of the running freeze task, or null when none is running.
     */
    private BukkitTask freezeTask;

    public StaffManager(ZalrolixStaff plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns null when nothing matches; "Steve" finds an entry stored as "steve".
     */
    public StaffData getStaffData(String name) {
        return cache.stream().filter(staffData -> staffData.getName().equalsIgnoreCase(name)).findFirst()
                .orElse(null);
    }

    /**
     * Acts as a toggle and returns true both when entering and when leaving the mode.
     */
    public boolean setStaff(Player player) {
        StaffData staffData = getStaffData(player.getName());

        // Activer le staff qd il n'y a pas de donnée dans le cache.
        if (staffData == null) {
            // The snapshot must be taken before setItems clears the inventory, or the items
            // restored later would be the staff tools.
            staffData = new StaffData(player.getName(), player.getInventory().getArmorContents(),
                    player.getInventory().getContents());

            plugin.getEssentials().getUser(player).setVanished(true);
            player.setAllowFlight(true);
            player.setFlying(true);
            setItems(player);
            cache.add(staffData);
            // Runs every 40 ticks with no handle kept; the task cancels itself once this player's
            // entry leaves the cache. Each entry into the mode starts a new task.
            new VanishTask(plugin.getEssentials().getUser(player)).runTaskTimer(plugin, 0, 40);
            player.sendMessage("§6§lStaff §7§l• §fVous entrez en mode §eModération");
            return true;
        }
        // An existing entry means the player is already in moderation mode, so this call takes
        // them out.
        removeStaff(player);
        return true;
    }

    public void removeStaff(Player player) {
        StaffData staffData = getStaffData(player.getName());
        // Does nothing for a player who is not in moderation mode.
        if (staffData == null) return;
        plugin.getEssentials().getUser(player).setVanished(false);
        restoreItems(player, staffData);
        player.updateInventory();
        // Flight is taken away only in survival; players in other game modes keep it.
        if (player.getGameMode() == GameMode.SURVIVAL) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }
        // Dropping the entry also makes the player's VanishTask cancel itself on its next run.
        cache.remove(staffData);
        player.sendMessage("§6§lStaff §7§l• §fVous quittez le mode §eModération");
    }

    /**
     * Toggle keyed by name: a second call for the same name unfreezes.
     */
    public void setFreeze(CommandSender sender, Player target) {
        String name = target.getName();
        if (freezed.containsKey(name)) {
            freezed.remove(name);
            sender.sendMessage("§6§lStaff §7§l• §fVous avez unfreeze §6" + name + "§f.");
            target.sendMessage("§6§lStaff §7§l• §fVous avez été §aunfreeze§f.");
            return;
        }
        // One shared task serves every frozen player and is created only when none is recorded.
        if (freezeTask == null) {
            freezeTask = new FreezeTask(this).runTaskTimer(plugin, 0, 2);
        }

        // FreezeTask keeps teleporting the target back to this exact location.
        freezed.put(name, target.getLocation());
        sender.sendMessage("§6§lStaff §7§l• §fVous avez freeze §6" + name + "§f.");
        target.sendMessage(
                "§6§lStaff §7§l• §fVous avez été §afreeze§f. Merci de venir §6§ldiscord §c§l(/discord).");
    }

    private void restoreItems(Player player, StaffData staffData) {
        PlayerInventory inventory = player.getInventory();
        // Clearing first leaves empty any slot that holds no item in the snapshot.
        inventory.clear();
        inventory.setArmorContents(staffData.getArmor());
        inventory.setContents(staffData.getContents());
    }

    private void setItems(Player player) {
        PlayerInventory inventory = player.getInventory();
        inventory.clear();
        inventory.setArmorContents(null);

        // The tools fill slots 1 to 6 and 8, leaving slots 0 and 7 empty.
        inventory.setItem(1, new ItemBuilder(Material.WATCH).glow().setName("§7§l◆ §eCPS Test (5s)")
                .create());
        inventory.setItem(2, new ItemBuilder(Material.STICK).addEnchant(Enchantment.KNOCKBACK, 5)
                .setName("§7§l◆ §cKnockback 5").create());
        inventory.setItem(3, new ItemBuilder(Material.BOOK).glow().setName("§7§l◆• §6Invsee")
                .create());
        inventory.setItem(4, new ItemBuilder(Material.EYE_OF_ENDER).glow().setName("§7§l◆ §6Random TP")
                .create());
        inventory.setItem(5,
                new ItemBuilder(Material.BONE).glow().setName("§7§l◆ §bFreeze").create());
        inventory.setItem(6, new ItemBuilder(Material.INK_SACK).glow().setDurability((short) 10)
                .setName("§7§l◆ §aVous êtes invisible").create());
        inventory.setItem(8,
                new ItemBuilder(Material.REDSTONE).glow().setName("§7§l◆ §4Quitter").create());
    }

    public void randomTeleport(Player player) {
        // Candidates exclude the caller, anyone inside the "Invest" region of the world "world",
        // and anyone in the world named "hades".
        List<Player> finalPlayers = Bukkit.getOnlinePlayers().stream()
                .filter(players -> !players.equals(player))
                .filter(players -> !RegionUtils.inArea(players.getLocation(), Bukkit.getWorld("world"), "Invest"))
                .filter(players -> !players.getWorld().getName().equals("hades")).collect(Collectors.toList());
        if (finalPlayers.isEmpty()) {
            player.sendMessage("§6§lStaff §7§l• §cIl n'y a pas assez de joueurs pour vous téléporter.");
            return;
        }
        // nextInt(size) returns an index from 0 to size - 1; with 3 candidates it picks 0, 1 or 2.
        Player teleportTo = finalPlayers.get(new Random().nextInt(finalPlayers.size()));
        player.teleport(teleportTo);
        player.sendMessage("§6§lStaff §7§l• §fVous avez été téléporté sur §e" + teleportTo.getName());
    }

    public void setFreezeTask(BukkitTask freezeTask) {
        this.freezeTask = freezeTask;
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect freezing
     * directly.
     */
    public HashMap<String, Location> getFreezed() {
        return freezed;
    }

    public Map<UUID, String> getRanksCache() {
        return ranksCache;
    }
}
