/*
 * Carries a CostBreakdown from server to client as the reply to a cost preview request. The
 * breakdown serialises itself: its own encode and decode methods do all the wire work.
 */
package renvabex.network;

import renvabex.RenvaBex;
import renvabex.cost.CostBreakdown;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ClientboundCostPreviewPacket(CostBreakdown breakdown) implements CustomPacketPayload {

    public static final Type<ClientboundCostPreviewPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(RenvaBex.MOD_ID, "cost_preview")
    );

    /**
     * The codec only delegates to CostBreakdown, so the write order in encode and the read order
     * in decode must stay mirrored for the packet to round-trip.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ClientboundCostPreviewPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> pkt.breakdown().encode(buf),
                    buf -> new ClientboundCostPreviewPacket(CostBreakdown.decode(buf))
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

}
