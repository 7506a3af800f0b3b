/*
 * Records who ignites creepers. A right click on a creeper with flint and steel stores that
 * creeper under the player's name. When the creeper explodes, it is removed from the cache and a
 * LogData with the explosion location and current time is added to LogsManager's cache. The
 * entityCache is the state both handlers share, so a log is only written for a creeper that was
 * clicked first.
 */
package fr.zalrolix.staff.listeners;

import fr.zalrolix.staff.managers.LogsManager;
import fr.zalrolix.staff.objects.LogData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;

public class LogsListener implements Listener {

    private final LogsManager logsManager;
    /**
     * Maps a player name to the creepers that player has clicked; a name is kept only while its
     * list is non-empty.
     */
    private final Map<String, List<Entity>> entityCache = new HashMap<>();

    public LogsListener(LogsManager logsManager) {
        this.logsManager = logsManager;
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCreeper(PlayerInteractAtEntityEvent event) {
        Player player = event.getPlayer();
        Entity entity = event.getRightClicked();
        ItemStack item = player.getItemInHand();

        // Cancelled events, entities other than creepers, and any held item other than flint and
        // steel are ignored.
        if (event.isCancelled() || !(entity instanceof Creeper) || item == null || item.getType() != Material.FLINT_AND_STEEL) return;

        if (this.entityCache.containsKey(player.getName())) {
            // The contains check stops the same creeper from being listed twice for one player.
            if (!this.entityCache.get(player.getName()).contains(entity)) {
                this.entityCache.get(player.getName()).add(entity);
            }
        } else {
            this.entityCache.put(player.getName(), new ArrayList<>(Collections.singletonList(entity)));
        }
    }

    @EventHandler
    public void onExplode(EntityExplodeEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Creeper)) return;

        // Récupération de la liste et de la clé (= nom du joueur l'ayant allumé)
        Optional<Map.Entry<String, List<Entity>>> optionalEntry = this.entityCache.entrySet()
                .stream()
                .filter(streamEntry -> streamEntry.getValue().contains(entity))
                .findFirst();
        // If several players clicked the same creeper, the first entry met in the HashMap's
        // iteration order gets the log, and the others keep the creeper in their lists.
        if(!optionalEntry.isPresent()) return;

        Map.Entry<String, List<Entity>> entry = optionalEntry.get();
        this.entityCache.get(entry.getKey()).remove(entity);
        if (this.entityCache.get(entry.getKey()).isEmpty()) this.entityCache.remove(entry.getKey()); // on retire la key du hm si list vide

        LogData log = new LogData(entry.getKey(), entity.getLocation(), new Date());
        this.logsManager.getLogCache().add(log);
    }

}
