/*
 * Handles /staff for players only. It returns the boolean from StaffManager.setStaff as the
 * command result, so a false result makes Bukkit show the usage from plugin.yml.
 */
package fr.zalrolix.staff.commands;

import fr.zalrolix.staff.managers.StaffManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffCommand implements CommandExecutor {

    private final StaffManager staffManager;

    public StaffCommand(StaffManager staffManager) {
        this.staffManager = staffManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!(sender instanceof Player)) return false;
        return staffManager.setStaff((Player)sender);
    }
}
