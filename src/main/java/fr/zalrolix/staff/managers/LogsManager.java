/*
 * Holds creeper ignition logs in memory, loading them from logdata.json in the plugin folder at
 * construction. It answers staff queries by player name or by distance. Every read goes through
 * getLogCache, which first drops entries older than five days, so queries never see expired logs.
 * Results are sorted newest first and printed in dd/MM/yyyy HH:mm:ss format.
 */
package fr.zalrolix.staff.managers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import fr.zalrolix.staff.ZalrolixStaff;
import fr.zalrolix.staff.objects.LogData;
import fr.zalrolix.staff.utils.FileUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class LogsManager {

    private final ZalrolixStaff plugin;
    private final List<LogData> logCache = new ArrayList<>();
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public LogsManager(ZalrolixStaff plugin) {
        this.plugin = plugin;
        this.init();
    }

    // chargement des données du json
    private void init() {
        File file = new File(this.plugin.getDataFolder(), "logdata.json");
        // Parses the file as a list of LogData; when this yields null, the cache starts empty.
        List<LogData> data = this.gson.fromJson(FileUtils.readFile(file), new TypeToken<ArrayList<LogData>>(){}.getType());
        if (data != null) this.logCache.addAll(data);
    }

    /**
     * Returns every log whose player name equals target exactly, case included, newest first.
     */
    public LinkedList<LogData> getLogs(String target) {
        return this.getLogCache()
                .stream().filter(logData -> logData.getPlayerName().equals(target))
                .sorted(Comparator.comparing(LogData::getDate, Comparator.reverseOrder()))
                .collect(Collectors.toCollection(LinkedList::new));
    }

    public void sendLog(CommandSender sender, String target, LinkedList<LogData> log, int limit) {
        // The header always states limit, even when the list holds fewer logs; at most limit lines
        // follow.
        sender.sendMessage("§6§lStaff §7§l• §fVoici les §e" + limit + " §flogs les plus récentes de §e" + target);
        for (LogData logData : log.stream().limit(limit).collect(Collectors.toList())) {
            sender.sendMessage("§fDate §7§l◆ §e" + this.dateFormat.format(logData.getDate())
                    + "§f, Coordonnées §7§l◆ §e"
                    + logData.getWorld() + ", "
                    + logData.getX() + ", "
                    + logData.getY() + ", "
                    + logData.getZ());
        }
    }

    public void sendLog(Player sender, int radius, int limit) {
        List<LogData> inRadius = this.getLogCache()
                .stream().filter(logData -> logData.getWorld().equals(sender.getWorld().getName()))
                .filter(logData -> sender.getLocation().distance(new Location(Bukkit.getWorld(logData.getWorld()), logData.getX(), logData.getY(), logData.getZ())) <= radius)
                .sorted(Comparator.comparing(LogData::getDate, Comparator.reverseOrder()))
                .limit(limit)
                .collect(Collectors.toCollection(LinkedList::new));

        // limit is applied after the radius filter, so this message appears only when no log at
        // all lies within the radius.
        if(inRadius.isEmpty()) {
            sender.sendMessage("§6§lStaff §7§l• §cIl n'y a aucune log dans un rayon de " + radius + " blocs.");
            return;
        }
        sender.sendMessage("§6§lStaff §7§l• §fVoici les §e" + limit + " §flogs les plus récentes dans un rayon de §e" + radius + " §fblocs.");
        for (LogData logData : inRadius) {
            sender.sendMessage("§fJoueur §7§l◆ §e" + logData.getPlayerName()
                    + "§f, Date §7§l◆ §e" + this.dateFormat.format(logData.getDate())
                    + "§f, Coordonnées §7§l◆ §e"
                    + logData.getWorld() + ", "
                    + logData.getX() + ", "
                    + logData.getY() + ", "
                    + logData.getZ());
        }
    }

    // toutes les getters nécessaires
    public Gson getGson() {
        return this.gson;
    }

    // les logs de plus de 5 jours sont supprimées
    public List<LogData> getLogCache() {
        // Expiry happens on read. Five days is 432,000,000 ms, so a log older than that by even 1
        // ms is removed from the cache whenever this getter or any query calls it.
        this.logCache.removeIf(logData -> System.currentTimeMillis() - logData.getDate().getTime() > TimeUnit.DAYS.toMillis(5));
        return this.logCache;
    }
}
