// Stand-in for Essentials' IUser: the members that ZalrolixStaff calls.
package net.ess3.api;

import org.bukkit.entity.Player;

public interface IUser {

    String getName();

    Player getBase();

    boolean isVanished();

    void setVanished(boolean vanished);
}
