/*
 * Runs the preview round trip in one process. ClientCostPreview queues a request, and
 * PacketDistributor delivers it to the connected server player. That player's handler prices the
 * request with the registered modifiers, but only for the menu the player has open. The reply
 * travels back, and the client stores it by target and raw cost.
 */
package renvabex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.shadowsoffire.apothic_enchanting.table.ApothEnchantmentMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import renvabex.api.RenvaBexApi;
import renvabex.network.RenvaBexNetwork;

class ClientCostPreviewTest {
    private static final ResourceLocation OVERWORLD = ResourceLocation.parse("overworld");

    @BeforeAll
    static void connect() {
        // The network class goes on a fresh mod bus, and RegisterPayloadHandlersEvent is posted so
        // that the payload handlers exist before any request. The client player and the server
        // player are static and shared by both tests, so each test sets the server's open menu
        // itself.
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        modBus.register(RenvaBexNetwork.class);
        modBus.post(new RegisterPayloadHandlersEvent());
        Minecraft.getInstance().player = new Player(new Level(true, OVERWORLD));
        PacketDistributor.connectedPlayer = new ServerPlayer(new Level(false, OVERWORLD));
    }

    @AfterEach
    void clear() {
        RenvaBexApi.clearRuntimeModifiers();
        ClientCostPreview.clear();
    }

    private static void ask(String target, int rawCost) {
        // Delivering every queued packet at once makes the reply arrive before the next assertion.
        ClientCostPreview.requestIfNeeded(target, rawCost);
        PacketDistributor.deliverAll();
    }

    @Test
    void serverAnswersForTheOpenMenuWithItsBreakdown() {
        RenvaBexApi.registerMultiplier("half", 0, "apothic_xp_fix:anvil", 0.5, null);
        PacketDistributor.connectedPlayer.containerMenu = new AnvilMenu();
        ask("apotheosis:anvil", 216);
        assertEquals(108, ClientCostPreview.get("apotheosis:anvil", 216).getFinalCost());
        // Entries are keyed by raw cost as well as by target, so 217 has none.
        assertNull(ClientCostPreview.get("apotheosis:anvil", 217));

        // Unchanged input is not asked again before 500 ms; a changed raw cost is.
        RenvaBexApi.registerMultiplier("half", 0, "apothic_xp_fix:anvil", 0.25, null);
        // Registering "half" again replaces its 0.5 with 0.25, yet 108 remains, which shows that
        // no second request was sent. Raw cost 100 is priced afresh as 100 × 0.25 = 25.
        ask("apotheosis:anvil", 216);
        assertEquals(108, ClientCostPreview.get("apotheosis:anvil", 216).getFinalCost());
        ask("apotheosis:anvil", 100);
        assertEquals(25, ClientCostPreview.get("apotheosis:anvil", 100).getFinalCost());
    }

    @Test
    void requestsForAMenuThatIsNotOpenGetNoReply() {
        PacketDistributor.connectedPlayer.containerMenu = new ApothEnchantmentMenu();
        // With the host's enchanting menu open, neither the anvil id nor the mod's own enchanting
        // id gets a reply. The host's enchanting id is answered with the unchanged 216, since no
        // modifier is registered.
        ask("apotheosis:anvil", 216);
        assertNull(ClientCostPreview.get("apotheosis:anvil", 216));
        ask("apothic_xp_fix:enchanting", 216);
        assertNull(ClientCostPreview.get("apothic_xp_fix:enchanting", 216));
        ask("apothic_enchanting:enchanting", 216);
        assertEquals(216, ClientCostPreview.get("apothic_enchanting:enchanting", 216).getFinalCost());
    }
}
