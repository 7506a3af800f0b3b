/*
 * Handles /creeplogs in two forms. "<player> <limit>" works from any sender and shows that name's
 * creeper logs through the manager. "radius <radius> <limit>" works only for players and shows
 * logs around the sender. Each path validates its numbers before parsing them. Every other form
 * prints usage and returns false.
 */
package fr.zalrolix.staff.commands;

import fr.zalrolix.staff.managers.LogsManager;
import fr.zalrolix.staff.objects.LogData;

import java.util.LinkedList;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CreepLogsCommand implements CommandExecutor {

    private final LogsManager logsManager;

    public CreepLogsCommand(LogsManager logsManager) {
        this.logsManager = logsManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The player name is passed exactly as typed, with no online check. The limit is checked
        // only for being an integer, not for its range.
        if(args.length == 2) {
            // Validating first means the parseInt below cannot throw.
            if (isNotInt(args[1])) {
                sender.sendMessage("§6§lStaff §7§l• §cVous devez saisir un nombre valide !");
                return false;
            }
            int limit = Integer.parseInt(args[1]);

            final String target = args[0];
            LinkedList<LogData> data = logsManager.getLogs(target);
            if (data.isEmpty()) {
                sender.sendMessage("§6§lStaff §7§l• §cCe joueur n'a pas posé de creeper récemment !");
                return false;
            }

            logsManager.sendLog(sender, target, data, limit);
            return true;
        }
        // With three arguments, only "radius" is accepted, and it matches in any letter case.
        if (args.length == 3) {

            switch (args[0].toLowerCase()) {

                case "radius": {
                    // A radius search needs a location, so non-player senders are refused.
                    if (!(sender instanceof Player)) return false;
                    if (isNotInt(args[1]) || isNotInt(args[2])) {
                        sendHelp(sender);
                        return false;
                    }

                    int radius = Integer.parseInt(args[1]);
                    int limit = Integer.parseInt(args[2]);

                    // Only an upper bound of 100 is enforced here. Zero or negative values pass
                    // through to the manager.
                    if (radius > 100) {
                        sender.sendMessage("§6§lStaff §7§l• §cLa limite de rayon est définie sur 100 !");
                        return false;
                    }

                    logsManager.sendLog((Player) sender, radius, limit);
                    return true;
                }
                default: {
                    sendHelp(sender);
                    return false;
                }
            }
        }
        // Reached for every argument count other than 2 or 3.
        sendHelp(sender);
        return false;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage("§6§lStaff §7§l• §fUtilisation:");
        sender.sendMessage("§7§l◆ /creeplogs <joueur> <nb de logs à afficher>");
        sender.sendMessage("§7§l◆ /creeplogs radius <rayon> <nb de logs à afficher>");
        sender.sendMessage("");
        sender.sendMessage("§fInformation §7§l◆ §cLes logs d'un joueur se suppriment automatiquement au bout de 5 jours !");
    }

    /**
     * Returns true when parseInt throws, for example on "10a", an empty string, or a value above
     * Integer.MAX_VALUE.
     */
    private boolean isNotInt(String arg) {
        try {
            Integer.parseInt(arg);
        } catch (Exception e){
            return true;
        }
        return false;
    }

}
