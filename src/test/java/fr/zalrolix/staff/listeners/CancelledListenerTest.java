/*
 * Tests which player actions the plug-in cancels. Normally nothing is cancelled, only damage while
 * frozen, all seven checked actions in staff mode, and breaking a ladder while standing in either
 * mine area of world.
 */
package fr.zalrolix.staff.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.*;

import fr.zalrolix.staff.PluginTest;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.junit.jupiter.api.Test;

class CancelledListenerTest extends PluginTest {

    /** Which of click, damage, pick-up, place, break, drop and hunger, each done by the player, are cancelled. */
    List<Boolean> cancelled(Player player) {
        // Each event is a mock whose methods return the player when their type allows it, and
        // return mocks otherwise. The cancel and result methods run for real so cancelling
        // actually sticks; inventory clicks keep their cancel state in the result, hence getResult
        // and setResult too.
        return Stream.of(InventoryClickEvent.class, EntityDamageEvent.class, PlayerPickupItemEvent.class,
                BlockPlaceEvent.class, BlockBreakEvent.class, PlayerDropItemEvent.class, FoodLevelChangeEvent.class)
                .map(type -> ((Cancellable) fire(mock(type, i -> i.getMethod().getReturnType().isInstance(player)
                        ? player : i.getMethod().getName().matches("(is|set)Cancelled|[gs]etResult")
                        ? i.callRealMethod() : RETURNS_MOCKS.answer(i)))).isCancelled())
                .collect(Collectors.toList());
    }

    @Test
    void staffModeCancelsEveryActionAndFreezeCancelsDamage() {
        Player player = player("Player", false);
        assertEquals(Arrays.asList(false, false, false, false, false, false, false), cancelled(player));
        // Freezing the player, with themselves as sender, makes damage alone be cancelled.
        plugin.getStaffManager().setFreeze(player, player);
        assertEquals(Arrays.asList(false, true, false, false, false, false, false), cancelled(player));
        // Entering staff mode cancels all seven, damage included.
        command(player, "staff");
        assertEquals(Arrays.asList(true, true, true, true, true, true, true), cancelled(player));
    }

    @Test
    void laddersCannotBeBrokenInsideTheMineAreasOfWorld() {
        area("mine", 0, 0, 0, 10, 100, 10);
        // minevip's corners are given high to low, which still spans 20..30 on x and z and 0..100
        // on y.
        area("minevip", 30, 100, 30, 20, 0, 20);
        Player player = player("Player", false);
        Block ladder = mock(Block.class);
        when(ladder.getType()).thenReturn(Material.LADDER);
        assertEquals(true, fire(new BlockBreakEvent(ladder, player)).isCancelled());
        // 30, 64, 20 sits on minevip's edge, since bounds are inclusive.
        moveTo(player, new Location(world, 30, 64, 20));
        assertEquals(true, fire(new BlockBreakEvent(ladder, player)).isCancelled());
        // 15, 64, 15 lies between the two areas.
        moveTo(player, new Location(world, 15, 64, 15));
        assertEquals(false, fire(new BlockBreakEvent(ladder, player)).isCancelled());
        // The same coordinates in another world are outside.
        moveTo(player, new Location(world("hades"), 5, 64, 5));
        assertEquals(false, fire(new BlockBreakEvent(ladder, player)).isCancelled());
        // Only ladders are protected: stone inside the mine breaks.
        when(ladder.getType()).thenReturn(Material.STONE);
        moveTo(player, new Location(world, 5, 64, 5));
        assertEquals(false, fire(new BlockBreakEvent(ladder, player)).isCancelled());
    }
}
