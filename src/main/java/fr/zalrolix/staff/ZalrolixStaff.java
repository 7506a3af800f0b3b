/*
 * Bukkit plugin entry point that builds four managers on enable and hands each one to the
 * listeners and command executors that need it, so commands and listeners work on the same manager
 * objects. Startup runs in a fixed order: it publishes the static instance, writes the default
 * config, creates the managers, and then registers listeners and executors. On disable it removes
 * staff state from every online player and writes the log manager's cache to logdata.json in the
 * plugin's data folder.
 */
package fr.zalrolix.staff;

import com.earth2me.essentials.IEssentials;

import fr.zalrolix.staff.commands.CpsCommand;
import fr.zalrolix.staff.commands.CreepLogsCommand;
import fr.zalrolix.staff.commands.FreezeCommand;
import fr.zalrolix.staff.commands.ReportCommand;
import fr.zalrolix.staff.commands.StaffCommand;
import fr.zalrolix.staff.listeners.CancelledListener;
import fr.zalrolix.staff.listeners.ChatListener;
import fr.zalrolix.staff.listeners.CpsListener;
import fr.zalrolix.staff.listeners.LogsListener;
import fr.zalrolix.staff.listeners.PlayersListener;
import fr.zalrolix.staff.managers.CpsManager;
import fr.zalrolix.staff.managers.LogsManager;
import fr.zalrolix.staff.managers.ReportsManager;
import fr.zalrolix.staff.managers.StaffManager;
import fr.zalrolix.staff.utils.FileUtils;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ZalrolixStaff extends JavaPlugin {

    /**
     * Set at the start of onEnable; getInstance returns null before the plugin has been enabled.
     */
    private static ZalrolixStaff instance;

    private ReportsManager reportsManager;
    private StaffManager staffManager;
    private CpsManager cpsManager;
    private LogsManager logsManager;

    public static ZalrolixStaff getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Assigned before anything else so that getInstance works for the rest of startup.
        instance = this;
        // Bukkit copies the bundled config.yml into the data folder only when no file exists there
        // yet.
        saveDefaultConfig();

        // The managers must exist before the registrations below, because each listener and
        // executor keeps the reference it gets at construction.
        this.reportsManager = new ReportsManager();
        this.staffManager = new StaffManager(this);
        this.cpsManager = new CpsManager();
        this.logsManager = new LogsManager(this);

        /* Startup */
        final PluginManager pm = Bukkit.getPluginManager();

        pm.registerEvents(new ChatListener(reportsManager), this);
        pm.registerEvents(new CancelledListener(staffManager), this);
        pm.registerEvents(new PlayersListener(staffManager), this);
        pm.registerEvents(new CpsListener(cpsManager), this);
        pm.registerEvents(new LogsListener(logsManager), this);

        // Each command name must be declared in plugin.yml. Otherwise getCommand returns null and
        // setExecutor throws.
        getCommand("freeze").setExecutor(new FreezeCommand(staffManager));
        getCommand("staff").setExecutor(new StaffCommand(staffManager));
        getCommand("report").setExecutor(new ReportCommand(reportsManager));
        getCommand("cps").setExecutor(new CpsCommand(cpsManager));
        getCommand("creeplogs").setExecutor(new CreepLogsCommand(logsManager));
    }

    @Override
    public void onDisable() {
        // Runs before the log save, for each player still online at shutdown.
        Bukkit.getOnlinePlayers().forEach(player -> staffManager.removeStaff(player));
        File file = new File(getDataFolder(), "logdata.json");
        // The cache is serialized with the manager's own Gson instance and overwrites the whole
        // file.
        FileUtils.saveFile(file, logsManager.getGson().toJson(logsManager.getLogCache()));
    }

    public IEssentials getEssentials() {
        // Returns null when no plugin named Essentials is loaded.
        return (IEssentials)Bukkit.getPluginManager().getPlugin("Essentials");
    }

    public ReportsManager getReportsManager() {
        return reportsManager;
    }

    public StaffManager getStaffManager() {
        return staffManager;
    }

    public CpsManager getCpsManager() {
        return cpsManager;
    }

    public LogsManager getLogsManager() {
        return logsManager;
    }

    /**
     * The setters only replace the field here. Listeners and executors registered in onEnable keep
     * the manager they were given.
     */
    public void setReportsManager(ReportsManager reportsManager) {
        this.reportsManager = reportsManager;
    }

    public void setStaffManager(StaffManager staffManager) {
        this.staffManager = staffManager;
    }

    public void setCpsManager(CpsManager cpsManager) {
        this.cpsManager = cpsManager;
    }

    public void setLogsManager(LogsManager logsManager) {
        this.logsManager = logsManager;
    }
}
