/*
 * Handles /cps for players only. With no arguments it opens the manager's latest inventory.
 * "history <page>" opens one stored history page, and "test <player> <duration>" records a new
 * CpsData in the manager. Every other input prints the usage text. When onCommand returns false,
 * Bukkit also shows the usage line from plugin.yml.
 */
package fr.zalrolix.staff.commands;

import fr.zalrolix.staff.managers.CpsManager;
import fr.zalrolix.staff.objects.CpsData;
import fr.zalrolix.staff.utils.TimeUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CpsCommand implements CommandExecutor {

    private final CpsManager cpsManager;

    public CpsCommand(CpsManager cpsManager) {
        this.cpsManager = cpsManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and other non-player senders get false.
        if (!(sender instanceof Player)) return false;

        final Player player = (Player)sender;
        if (args.length == 0) {
            player.openInventory(cpsManager.getLastInventory());
            return true;
        }

        // For "test" with the wrong argument count there is no break, so it falls into "help",
        // which breaks to sendHelp. Unknown subcommands return sendHelp's false directly.
        switch (args[0]){
            case "history": {
                if (args.length == 2) return openInventory(player, args[1]);
                break;
            }
            case "test": {
                if (args.length == 3) {
                    // startTest returns false for a rejected duration or an exception. For an
                    // offline target it sends its own message and returns true.
                    if (startTest(player, args[1], args[2])) return true;
                    else break;
                }
            }
            case "help": break;
            default: return sendHelp(player);
        }
        // Reached by "help", a malformed "history", and a malformed or failed "test". The command
        // still reports success.
        sendHelp(player);

        return true;
    }

    private boolean startTest(final Player staff, final String targetName, final String duration) {
        try {
            final Player target = Bukkit.getPlayer(targetName);
            final long time = TimeUtils.toMilliSec(duration);

            // 1800000 ms is 30 minutes, matching the "max 30m" in the help text. A duration equal
            // to that limit is rejected as well.
            if (time == -1 || time >= 1800000) return false;
            if (target == null) {
                staff.sendMessage("§6§lStaff §7§l• §cCe joueur n'est pas connecté !");
                return true;
            }

            // The test is stamped with the current time as its start and keeps the parsed duration
            // in milliseconds.
            final CpsData cpsData = new CpsData(staff.getName(), target.getName(), System.currentTimeMillis(), time);
            cpsManager.addData(cpsData);

            staff.sendMessage("§6§lStaff §7§l• §fLancement d'un test CPS sur §e" + target.getName() + " §fpendant §e" + duration + " §f..");

            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean openInventory(Player player, String arg) {
        try {
            // The user's page number is 1-based, so "1" becomes index 0.
            int page = Integer.parseInt(arg) - 1;
            // This rejects pages past the end. With 3 pages, "4" gives index 3, and 2 < 3 fails.
            // "0" gives -1, which passes this check, but get throws and the catch returns false.
            if (cpsManager.getDataInventories().size() - 1 < page) {
                player.sendMessage("§6§lStaff §7§l• §cCette page n'existe pas !");
                return false;
            }

            player.openInventory(cpsManager.getDataInventories().get(page));

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Always returns false, so the default branch can return its result directly.
     */
    private boolean sendHelp(Player player) {
        player.sendMessage("§6§lStaff §7§l• §fUtilisation:");
        player.sendMessage("§7§l◆ /cps test <joueur> <temps> (ex: 40s | 5m  -> max 30m)");
        player.sendMessage("§7§l◆ /cps history <page> | Check l'historique des tests de CPS");

        return false;
    }
}
