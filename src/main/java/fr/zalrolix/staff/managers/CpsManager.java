/*
 * Keeps a growing history of CpsData and a list of 54-slot pages to display it. It also starts a
 * CpsTask bound to this manager that runs every 5 ticks from the first tick.
 */
package fr.zalrolix.staff.managers;

import fr.zalrolix.staff.ZalrolixStaff;
import fr.zalrolix.staff.objects.CpsData;
import fr.zalrolix.staff.tasks.CpsTask;

import java.util.LinkedList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;

public class CpsManager {

    private final LinkedList<CpsData> cpsDataCache = new LinkedList<>();
    private final LinkedList<Inventory> dataInventories = new LinkedList<>();

    public CpsManager() {
        // The first page is created before the task starts, so getLastInventory has a page to
        // return.
        this.addInventory();
        new CpsTask(this).runTaskTimer(ZalrolixStaff.getInstance(), 0L, 5L);
    }

    public CpsData getLastData() {
        return this.cpsDataCache.isEmpty() ? null : this.cpsDataCache.getLast();
    }

    public void addData(CpsData cpsData) {
        this.cpsDataCache.add(cpsData);
    }

    public void addInventory() {
        Inventory page = Bukkit.createInventory(null, 54, "§6§lStaff §7▸ §eHistorique CPS");
        this.dataInventories.addLast(page);
    }

    public void checkFull() {
        // firstEmpty returns -1 when all 54 slots are filled, so a new page is appended only once
        // the last one is full.
        if (this.getLastInventory().firstEmpty() == -1) this.addInventory();
    }

    public Inventory getLastInventory() {
        return this.dataInventories.getLast();
    }

    public List<CpsData> getCpsDataCache() {
        return this.cpsDataCache;
    }

    public List<Inventory> getDataInventories() {
        return this.dataInventories;
    }
}
