// Stand-in for Essentials' IEssentials: the member that ZalrolixStaff calls.
package com.earth2me.essentials;

import org.bukkit.entity.Player;

public interface IEssentials {

    User getUser(Player base);
}
