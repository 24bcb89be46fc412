package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Stand-in for NeoForge's RegisterPayloadHandlersEvent: posted on the mod bus for the mod to register its payloads.
 */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /**
     * NeoForge compares the version with the other side's when it connects; the loopback here has one side's.
     */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}
