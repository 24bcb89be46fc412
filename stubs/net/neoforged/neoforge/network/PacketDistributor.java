package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for NeoForge's PacketDistributor over a loopback connection between the client and one server player.
 * A payload is encoded with its registered codec when sent, and decoded and handled when the host delivers it, as
 * the game does on its next tick.
 */
public final class PacketDistributor {
    /** The server's player at the other end of the client's connection. */
    public static ServerPlayer connectedPlayer;

    private static final Queue<Runnable> IN_FLIGHT = new ArrayDeque<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        send(PayloadRegistrar.TO_SERVER, payload, () -> connectedPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        send(PayloadRegistrar.TO_CLIENT, payload, () -> Minecraft.getInstance().player);
    }

    /**
     * Handles every payload in flight, replies sent meanwhile included.
     */
    public static void deliverAll() {
        while (!IN_FLIGHT.isEmpty()) {
            IN_FLIGHT.poll().run();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(Map<ResourceLocation, PayloadRegistrar.Registration<?>> receiver,
            T payload, IPayloadContext context) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) receiver.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered for that side");
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        IN_FLIGHT.add(() -> registration.handler().handle(registration.codec().decode(buffer), context));
    }
}
