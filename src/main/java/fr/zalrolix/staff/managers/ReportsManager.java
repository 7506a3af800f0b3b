/*
 * Sends reports to online staff and keeps, per reporter name, the time of that player's last
 * report. The same staff list, players with the zalrolix.staff.chat permission, is also used by
 * ChatListener.
 */
package fr.zalrolix.staff.managers;

import fr.zalrolix.staff.objects.ReportPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class ReportsManager implements Listener {

    private final Map<String, Long> cache = new HashMap<>();

    // Récupération du cache
    public Map<String, Long> getCache() {
        return this.cache;
    }

    public void addReport(Player player, String target, String reason) {
        // put overwrites any earlier time, so only the latest report per player is kept.
        this.cache.put(player.getName(), System.currentTimeMillis()); // ajout du joueur au CD
        player.sendMessage("§6§lStaff §7§l• §aVotre report a bien été envoyé aux membres du staff connectés.");
        this.sendAlert(new ReportPlayer(player.getName(), target, reason));
    }

    // list avec tous les joueurs staff online
    public List<Player> getStaffPlayers(){
        return Bukkit.getOnlinePlayers()
                .stream().filter(player -> player.hasPermission("zalrolix.staff.chat"))
                .collect(Collectors.toList());
    }

    // Envoie de l'alert aux joueurs staff
    private void sendAlert(ReportPlayer report) {
        this.getStaffPlayers().forEach(player -> {
            player.sendMessage("§4§lReport §7§l• §6§l"+report.getPlayer()+" §fa signalé §a§l"+report.getTarget()+" §fpour §b§l"+report.getReason()+"§f.");
            // Each staff member hears a piano note at volume 1 and pitch 0.5, played at their own
            // location.
            player.playSound(player.getLocation(), Sound.NOTE_PIANO, 1, 0.5F);
        });
    }

}
