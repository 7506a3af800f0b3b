/*
 * Repeating task that ends expired CPS tests. For each expired entry, it removes the entry from
 * the CpsManager cache and calls checkFull. It then adds the entry's result item to the manager's
 * last inventory and messages the staff member who ran the test if they are online.
 */
package fr.zalrolix.staff.tasks;

import fr.zalrolix.staff.managers.CpsManager;
import fr.zalrolix.staff.objects.CpsData;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class CpsTask extends BukkitRunnable {

    private final CpsManager cpsManager;

    public CpsTask(CpsManager cpsManager) {
        this.cpsManager = cpsManager;
    }

    @Override
    public void run() {
        // Expired entries are collected into a separate list first, so removing them does not
        // change the cache while it is being streamed.
        List<CpsData> datas = cpsManager.getCpsDataCache().stream().filter(CpsData::isExpired)
                .collect(Collectors.toList());

        for (CpsData data : datas) {
            cpsManager.getCpsDataCache().remove(data);
            cpsManager.checkFull();
            cpsManager.getLastInventory().addItem(data.getItem());
            Player player = Bukkit.getPlayer(data.getStaff());
            if (player != null) {
                player.sendMessage("§6§lStaff §7§l• §fRésultats du test de CPS sur §e" + data.getName() + "§f: §b" + data.getCps() + " CPS §f!");
            }
        }
    }
}
