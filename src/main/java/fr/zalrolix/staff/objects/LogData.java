/*
 * Fixed record of a player's name, a timestamp and a block position; it keeps only the world name
 * and block coordinates, not the Location itself.
 */
package fr.zalrolix.staff.objects;

import java.util.Date;

import org.bukkit.Location;

public class LogData {

    private final Date date;
    private final int x;
    private final int y;
    private final int z;
    private final String world;
    private final String playerName;


    public LogData(String playerName, Location location, Date date) {
        // Block coordinates are floored, so x = -0.5 is stored as -1.
        this.x = location.getBlockX();
        this.y = location.getBlockY();
        this.z = location.getBlockZ();
        this.playerName = playerName;
        this.world = location.getWorld().getName();
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public String getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getPlayerName() {
        return playerName;
    }
}
