/*
 * Decides whether a location falls inside a box named in config.yml. It compares the location's
 * block coordinates axis by axis against two corners, which may be given in either order.
 */
package fr.zalrolix.staff.utils;

import fr.zalrolix.staff.ZalrolixStaff;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

public class RegionUtils {

    // zones définies dans config.yml (regions.<nom>.pos1 / pos2), bornes comprises
    public static boolean inArea(Location location, World world, String name) {
        ConfigurationSection region = ZalrolixStaff.getInstance().getConfig().getConfigurationSection("regions." + name);
        // An absent region, or a location in a world other than the one passed, is never inside.
        if (region == null || !location.getWorld().equals(world)) return false;
        List<Integer> pos1 = region.getIntegerList("pos1");
        List<Integer> pos2 = region.getIntegerList("pos2");
        return between(location.getBlockX(), pos1.get(0), pos2.get(0))
                && between(location.getBlockY(), pos1.get(1), pos2.get(1))
                && between(location.getBlockZ(), pos1.get(2), pos2.get(2));
    }

    private static boolean between(int value, int bound1, int bound2) {
        // Bounds are inclusive: corners 30 and 20 give 20..30, so both 20 and 30 are inside.
        return value >= Math.min(bound1, bound2) && value <= Math.max(bound1, bound2);
    }
}
