/*
 * Turns chat messages that start with "@" into a staff channel. If the sender has the staff chat
 * permission, the message is removed from public chat and relayed, with the sender's rank and
 * display name, to every online staff player listed by ReportsManager.
 */
package fr.zalrolix.staff.listeners;

import fr.zalrolix.staff.managers.ReportsManager;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {

    private final ReportsManager reportsManager;
    private final LuckPerms luckPerms = LuckPermsProvider.get();

    public ChatListener(ReportsManager reportsManager) {
        this.reportsManager = reportsManager;
    }


    @EventHandler
    public void onTalk(AsyncPlayerChatEvent event) {
        String message = event.getMessage();
        Player sender = event.getPlayer();
        if(!message.startsWith("@") || !sender.hasPermission("zalrolix.staff.chat")) return;
        event.setCancelled(true);

        String rank = getRankName(sender);
        this.reportsManager.getStaffPlayers().forEach(player -> {
            // substring(1) drops the leading "@" and each "&" becomes "§", so "@&aHi" is shown as
            // a coloured "§aHi".
            player.sendMessage("§c§lSTAFF §7§l• " + rank + " " + sender.getDisplayName() + "§7: " + message.substring(1).replace("&", "§"));
        });
    }

    /**
     * Returns the LuckPerms primary group's display name with colour codes converted. It returns
     * "???" when the user is not loaded, the group is not found, or the group has no display name.
     */
    private String getRankName(Player player){
        User user = this.luckPerms.getUserManager().getUser(player.getName());
        if(user == null) return "???";
        Group group = this.luckPerms.getGroupManager().getGroup(user.getPrimaryGroup());
        if (group == null) return "???";
        if(group.getDisplayName() == null) return "???";

        return group.getDisplayName().replace('&', '§');
    }

}
