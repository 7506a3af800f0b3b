// Stand-in for the Essentials plug-in: one User per player, kept while the server runs.
package com.earth2me.essentials;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Essentials extends JavaPlugin implements IEssentials {

    private final Map<UUID, User> users = new HashMap<>();

    @Override
    public User getUser(Player base) {
        User user = users.computeIfAbsent(base.getUniqueId(), id -> new User());
        user.setBase(base);
        return user;
    }
}
