package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/**
 * Stand-in for NeoForge's NeoForge class: the game event bus, which, like NeoForge's, refuses mod-bus events.
 */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().classChecker(eventType -> {
        if (IModBusEvent.class.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("Mod bus event " + eventType.getName() + " may not be used on the game bus");
        }
    }).build();

    private NeoForge() {
    }
}
