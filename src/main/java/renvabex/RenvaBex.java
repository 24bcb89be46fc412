/*
 * Mod entry point: the constructor registers the client config file and hooks the game event bus
 * so that each data reload adds a listener that loads cost modifiers from datapacks.
 */
package renvabex;

import renvabex.config.ClientConfig;
import renvabex.data.CostModifierReloadListener;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

import org.slf4j.Logger;

@Mod(RenvaBex.MOD_ID)
public final class RenvaBex {
    public static final String MOD_ID = "apothic_xp_fix";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RenvaBex(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC, "apothic_xp_fix-client.toml");
        // Added to the game bus rather than the mod bus passed in, since reload listener events
        // are posted there.
        NeoForge.EVENT_BUS.addListener(RenvaBex::onAddReloadListeners);
        LOGGER.info("[Apothic XP Fix] NeoForge 1.21.1 initialized.");
        LOGGER.info("[Apothic XP Fix] Datapack cost modifier engine enabled.");
    }

    private static void onAddReloadListeners(AddReloadListenerEvent event) {
        // A new listener instance is added on every reload event.
        event.addListener(new CostModifierReloadListener());
    }
}
