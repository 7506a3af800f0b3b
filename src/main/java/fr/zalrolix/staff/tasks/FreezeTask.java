/*
 * Repeating task that teleports each frozen player back to the location recorded for them whenever
 * they are anywhere else.
 */
package fr.zalrolix.staff.tasks;

import fr.zalrolix.staff.ZalrolixStaff;
import fr.zalrolix.staff.managers.StaffManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class FreezeTask extends BukkitRunnable {

    private final StaffManager staffManager;

    public FreezeTask(StaffManager staffManager) {
        this.staffManager = staffManager;
    }

    @Override
    public void run() {
        // When no player is frozen, the task cancels itself and clears the manager's handle, so
        // the next freeze starts a new task.
        if (staffManager.getFreezed().isEmpty()) {
            cancel();
            staffManager.setFreezeTask(null);
        }
        staffManager.getFreezed().forEach((k, v) -> {
            Player player = Bukkit.getPlayer(k);
            // Location equality also compares view direction, so turning the head alone counts as
            // moving.
            if (!player.getLocation().equals(v)) {
                Bukkit.getScheduler().runTask(ZalrolixStaff.getInstance(), () -> player.teleport(v));
            }
        });
    }
}
