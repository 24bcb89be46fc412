/*
 * Registers the mod's two cost preview payloads under protocol version "1" and holds their
 * handlers. The client starts a round trip through sendCostPreviewRequest. The server answers only
 * when the requested target matches the menu the player has open. It then computes a CostBreakdown
 * through XpCostBridge and sends it back to that player alone. On the client, the reply is handed
 * to ClientCostPreview.
 */
package renvabex.network;

import renvabex.RenvaBex;
import renvabex.XpCostBridge;
import renvabex.client.ClientCostPreview;
import renvabex.cost.CostBreakdown;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AnvilMenu;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = RenvaBex.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class RenvaBexNetwork {

    private static final String PROTOCOL_VERSION = "1";

    private RenvaBexNetwork() { }

    @SubscribeEvent
    public static void registerPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // Both sides must register with the same version string for these payloads to be accepted.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        registrar.playToServer(
                ServerboundCostPreviewRequestPacket.TYPE,
                ServerboundCostPreviewRequestPacket.STREAM_CODEC,
                RenvaBexNetwork::handleServerboundPreviewRequest
        );

        registrar.playToClient(
                ClientboundCostPreviewPacket.TYPE,
                ClientboundCostPreviewPacket.STREAM_CODEC,
                RenvaBexNetwork::handleClientboundPreview
        );

        RenvaBex.LOGGER.info("[Apothic XP Fix] NeoForge payloads registered.");
    }

    private static void handleServerboundPreviewRequest(
            ServerboundCostPreviewRequestPacket packet,
            IPayloadContext context
    ) {
        // Requests that carry no server player are dropped silently.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // Only answer for the menu the player actually has open
        String realTarget = null;
        if (player.containerMenu instanceof AnvilMenu) {
            realTarget = "apotheosis:anvil";
        } else if (player.containerMenu != null
                && "dev.shadowsoffire.apothic_enchanting.table.ApothEnchantmentMenu"
                .equals(player.containerMenu.getClass().getName())) {
            realTarget = "apothic_enchanting:enchanting";
        }
        // The target is derived from the server's view of the open menu, and the client's string
        // must equal it. Any other menu, or none, gets no reply.
        if (realTarget == null || !realTarget.equals(packet.target())) {
            return;
        }

        // The raw cost is taken from the packet, already clamped to zero or more by the request
        // record's constructor.
        CostBreakdown breakdown = XpCostBridge.getBreakdown(player, realTarget, packet.rawCost());

        PacketDistributor.sendToPlayer(player, new ClientboundCostPreviewPacket(breakdown));
    }

    private static void handleClientboundPreview(
            ClientboundCostPreviewPacket packet,
            IPayloadContext context
    ) {
        // Runs on receipt; the breakdown is passed on unchanged.
        ClientCostPreview.accept(packet.breakdown());
    }

    /**
     * Client-side entry point that starts a preview round trip.
     */
    public static void sendCostPreviewRequest(String target, int rawCost) {
        PacketDistributor.sendToServer(new ServerboundCostPreviewRequestPacket(target, rawCost));
    }

}
