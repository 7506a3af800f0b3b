/*
 * Shows a staff member their vanish state in the action bar on every run, and stops once they
 * leave moderation mode.
 */
package fr.zalrolix.staff.tasks;

import fr.zalrolix.staff.ZalrolixStaff;

import net.ess3.api.IUser;
import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class VanishTask extends BukkitRunnable {

    private final IUser user;

    public VanishTask(IUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        // The player has left moderation mode once their entry is gone from StaffManager's cache.
        if (ZalrolixStaff.getInstance().getStaffManager().getStaffData(user.getName()) == null) {
            cancel();
            return;
        }

        if (user.isVanished()) {
            sendActionBar(user.getBase(), "§a§lVous êtes invisible");
            // While the player is vanished, the vanished flag is set again on every run.
            user.setVanished(true);
            return;
        }

        sendActionBar(user.getBase(), "§c§lVous êtes visible");
    }

    private void sendActionBar(Player player, String message) {
        // A chat packet of type 2 shows the text in the action bar above the hotbar instead of in
        // the chat window.
        PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(message), (byte) 2);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
