/*
 * Keeps a staff member's name with the armour and inventory arrays saved for them. The arrays are
 * stored as passed, without copying, so later edits to them show here.
 */
package fr.zalrolix.staff.objects;

import org.bukkit.inventory.ItemStack;

public class StaffData {

    private final String name;
    private final ItemStack[] armor;
    private final ItemStack[] contents;

    public StaffData(String name, ItemStack[] armor, ItemStack[] contents) {
        this.name = name;
        this.armor = armor;
        this.contents = contents;
    }

    public String getName() {
        return name;
    }

    public ItemStack[] getArmor() {
        return armor;
    }

    public ItemStack[] getContents() {
        return contents;
    }
}
