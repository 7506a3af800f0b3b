/*
 * Handles /freeze <joueur>. It checks for exactly one argument and an online target, then passes
 * the sender and target to StaffManager.setFreeze. FreezeCommandTest shows that a second call on
 * the same player unfreezes them.
 */
package fr.zalrolix.staff.commands;

import fr.zalrolix.staff.managers.StaffManager;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FreezeCommand implements CommandExecutor {

    private final StaffManager staffManager;

    public FreezeCommand(StaffManager staffManager) {
        this.staffManager = staffManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // No name, or more than one word, gets the usage line and false.
        if (args.length != 1) {
            sender.sendMessage("§6§lStaff §7§l• §cUtilisation: /freeze <joueur>");
            return false;
        }

        final Player target = Bukkit.getPlayer(args[0]);
        if (target == null || !target.isOnline()) {
            sender.sendMessage("§6§lStaff §7§l• §cCe joueur n'est pas connecté !");
            return false;
        }

        staffManager.setFreeze(sender, target);
        return true;
    }
}
