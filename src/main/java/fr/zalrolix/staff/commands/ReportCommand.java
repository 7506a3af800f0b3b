/*
 * Handles /report <player> <reason...> for players. The target must be online and must not be the
 * sender. A per-reporter cooldown of 60 seconds is read from the manager's cache, which maps
 * reporter names to millisecond timestamps. The remaining arguments are joined into a reason,
 * capitalized, and passed to addReport.
 */
package fr.zalrolix.staff.commands;

import fr.zalrolix.staff.managers.ReportsManager;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ReportCommand implements CommandExecutor {

    private final ReportsManager reportsManager;

    public ReportCommand(ReportsManager reportsManager) {
        this.reportsManager = reportsManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player)) return false;

        if (args.length < 2) {
            sender.sendMessage("§6§lStaff §7§l• §cUtilisation: /report <joueur> <raison>");
            return false;
        }

        final Player player = (Player)sender;
        final Player target = Bukkit.getPlayer(args[0]);

        // Bukkit.getPlayer returns null when no matching online player is found.
        if (target == null || !target.isOnline()){
            player.sendMessage("§6§lStaff §7§l• §cCe joueur n'est pas connecté !");
            return false;
        }

        if (target.equals(player)) {
            player.sendMessage("§6§lStaff §7§l• §cLe joueur ciblé ne peut pas être vous-même !");
            return false;
        }

        if (reportsManager.getCache().containsKey(player.getName())) {
            // Counts whole seconds left of the 60-second cooldown. If the entry is 15,500 ms old,
            // toSeconds gives 15 and left is 45. At 60 seconds or more, left is zero or below and
            // the stale entry is removed.
            int left = (int)(60 - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - reportsManager.getCache().get(player.getName())));
            if (left > 0){
                player.sendMessage("§6§lStaff §7§l• §fVous devez encore attendre §6§l" + left + " §fsecondes !");
                return false;
            } else reportsManager.getCache().remove(player.getName());
        }

        // Joins everything after the target name. For example, ["Bob", "uses", "fly"] becomes
        // "uses fly", and capitalize then makes it "Uses fly".
        final String reason = StringUtils.join(args, " ", 1, args.length);

        reportsManager.addReport(player, target.getName(), StringUtils.capitalize(reason));
        return true;
    }
}
