/*
 * Client-to-server request for a cost preview, naming a target menu string and a raw cost. The
 * codec writes the target then the cost, and the compact constructor normalises both fields on
 * every construction, including decoding.
 */
package renvabex.network;

import renvabex.RenvaBex;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record ServerboundCostPreviewRequestPacket(String target, int rawCost) implements CustomPacketPayload {

    public static final Type<ServerboundCostPreviewRequestPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath(RenvaBex.MOD_ID, "cost_preview_request")
    );

    /**
     * The read order must mirror the write order: UTF string first, then a 4-byte int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ServerboundCostPreviewRequestPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeUtf(pkt.target());
                        buf.writeInt(pkt.rawCost());
                    },
                    buf -> new ServerboundCostPreviewRequestPacket(buf.readUtf(), buf.readInt())
            );

    /**
     * A null target becomes an empty string, which never matches a menu target. A negative cost
     * becomes 0, so a decoded -5 arrives as 0.
     */
    public ServerboundCostPreviewRequestPacket {
        target = target != null ? target : "";
        rawCost = Math.max(0, rawCost);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

}
