package fr.zalrolix.staff.listeners;

import fr.zalrolix.staff.managers.CpsManager;
import fr.zalrolix.staff.objects.CpsData;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerAnimationEvent;

public class CpsListener implements Listener {

    private final CpsManager cpsManager;

    public CpsListener(CpsManager cpsManager) {
        this.cpsManager = cpsManager;
    }

    // chaque clic gauche (mouvement du bras) compte dans les tests en cours sur le joueur
    @EventHandler
    public void onClick(PlayerAnimationEvent event) {
        String name = event.getPlayer().getName();
        // Tests are matched by player name, not by Player object. Every CpsData for that name is
        // incremented, so two running tests on one player both count the click.
        this.cpsManager.getCpsDataCache().stream().filter(data -> data.getName().equals(name))
                .forEach(CpsData::incrementCps);
    }
}
