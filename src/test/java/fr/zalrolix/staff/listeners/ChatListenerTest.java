/*
 * Checks that a staff player's chat line starting with "@" is cancelled and relayed only to staff
 * players, while ordinary chat and a non-staff player's "@" line pass through uncancelled.
 */
package fr.zalrolix.staff.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;

import java.util.HashSet;

import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

class ChatListenerTest extends PluginTest {

    /**
     * Builds an asynchronous chat event whose recipients are a new set copied from every player
     * the test created, fires it through the plugin's listeners and reports whether any of them
     * cancelled it.
     */
    boolean chatCancelled(Player sender, String message) {
        return fire(new AsyncPlayerChatEvent(true, sender, message, new HashSet<>(players))).isCancelled();
    }

    @Test
    void staffChatReachesTheStaffAloneAndOtherChatIsOrdinary() {
        Player staff = player("Staff", true);
        Player other = player("Other", true);
        Player player = player("Player", false);

        // The relayed line drops the leading "@", shows "&c" as the "§c" colour code, and the
        // sender also receives his own copy.
        assertEquals(true, chatCancelled(staff, "@&cAlerte"));
        verify(other).sendMessage("§c§lSTAFF §7§l•  Staff§7: §cAlerte");
        verify(staff).sendMessage("§c§lSTAFF §7§l•  Staff§7: §cAlerte");
        verify(player, never()).sendMessage(anyString());

        assertEquals(false, chatCancelled(staff, "bonjour"));
        assertEquals(false, chatCancelled(player, "@bonjour"));
        // times(1) shows that neither "bonjour" nor the non-staff "@bonjour" reached the staff a
        // second time.
        verify(other, times(1)).sendMessage(anyString());
    }
}
