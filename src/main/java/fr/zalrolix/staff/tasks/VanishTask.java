package fr.zalrolix.staff.tasks;

import fr.zalrolix.staff.ZalrolixStaff;

import net.ess3.api.IUser;
import net.minecraft.server.v1_8_R3.ChatComponentText;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class VanishTask extends BukkitRunnable {

    private final IUser player;

    public VanishTask(IUser player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (ZalrolixStaff.getInstance().getStaffManager().getStaffData(player.getName()) == null) {
            cancel();
            return;
        }

        if (player.isVanished()) {
            sendActionBar(player.getBase(), "§a§lVous êtes invisible");
            player.setVanished(true);
            return;
        }

        sendActionBar(player.getBase(), "§c§lVous êtes visible");
    }

    private void sendActionBar(Player player, String message) {
        PacketPlayOutChat packet = new PacketPlayOutChat(new ChatComponentText(message), (byte) 2);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);
    }
}
