// Stand-in for Essentials' User: a player and his vanish, which hides him from every other online player.
package com.earth2me.essentials;

import net.ess3.api.IUser;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class User implements IUser {

    private Player base;
    private boolean vanished;

    void setBase(Player base) {
        this.base = base;
    }

    @Override
    public String getName() {
        return base.getName();
    }

    @Override
    public Player getBase() {
        return base;
    }

    @Override
    public boolean isVanished() {
        return vanished;
    }

    @Override
    public void setVanished(boolean vanished) {
        // Hides the player from every online player with no permission check, unlike Essentials,
        // which keeps vanished players visible to those allowed to see them.
        this.vanished = vanished;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (vanished) player.hidePlayer(base);
            else player.showPlayer(base);
        }
    }
}
