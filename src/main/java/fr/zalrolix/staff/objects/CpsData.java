/*
 * Records one CPS test a staff member runs on a player: a start time and a duration, both in
 * milliseconds, plus a click counter. incrementCps counts clicks only until date + period has
 * passed, and isExpired marks the end of the test. getCps divides the clicks by the period's whole
 * seconds, and getItem shows the result on a player-head item.
 */
package fr.zalrolix.staff.objects;

import fr.zalrolix.staff.utils.ItemBuilder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class CpsData {

    private final String name;
    private final String staff;
    private final long period;
    private final long date;
    private int cps;

    public CpsData(String staff, String name, long date, long period) {
        this.period = period;
        this.date = date;
        this.name = name;
        this.staff = staff;
    }

    public String getName() {
        return name;
    }

    public String getStaff() {
        return staff;
    }

    public String getDateFormatted() {
        // Formats the epoch-millisecond start time as a time of day in the default time zone.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(date);
    }

    public ItemStack getItem() {
        // Formats the duration as minutes and seconds; for example, a period of 5000 ms gives
        // "00:05".
        DateFormat dateFormat = new SimpleDateFormat("mm:ss");
        return new ItemBuilder(new ItemStack(Material.SKULL_ITEM, 1, (short) 3))
                .setSkullOwner(name)
                .setName("§e" + name)
                .setLore("",
                        "§7Date §7§l◆ §b" + getDateFormatted(),
                        "§7Staff §7§l◆ §b" + staff,
                        "§7CPS §7§l◆ §b" + getCps(),
                        "§7Période §7§l◆ §b" + dateFormat.format(period) + "m",
                        "")
                .create();
    }

    public void incrementCps() {
        // Clicks arriving after the deadline are not counted.
        if (isExpired()) {
            return;
        }
        cps++;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= date + period;
    }

    public double getCps() {
        // Uses integer seconds: 37 clicks over 5000 ms gives 37 / 5 = 7.4, returned as 7.40; a
        // period of 5500 ms also divides by 5.
        return BigDecimal.valueOf((double) cps / (period / 1000))
                .setScale(2, RoundingMode.HALF_UP)
                .doubleValue();
    }

}
