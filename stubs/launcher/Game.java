/*
 * Drives one run of the mod in a single process. It builds a mod bus and constructs the class
 * whose @Mod value is modId with that bus and a ModContainer. It registers each client
 * @EventBusSubscriber on the mod bus or the game bus, posts RegisterPayloadHandlersEvent, and then
 * loads each config the mod registered from gameDir/config. It then binds the data pack's item
 * tags and runs every reload listener gathered through AddReloadListenerEvent. Finally it builds a
 * server player and a client player from the same session properties and opens the chosen menu on
 * both. For an anvil it draws two frames, delivering queued packets after each, and it charges the
 * level cost on both sides when the result may be taken.
 */
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.shadowsoffire.apothic_enchanting.table.ApothEnchantmentMenu;
import dev.shadowsoffire.placebo.util.EnchantmentUtils;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The host's part once the mixins are in place, loaded through the launcher's transforming class loader. As
 * NeoForge on the client: constructs the mod, registers its event bus subscribers, fires the mod-bus events and
 * loads its config. As the server: loads the data pack. As the game and the host mods: plays the session's player
 * at its menu, printing what comes back.
 */
public final class Game {
    /** The GUI size of a 1920x1080 window at GUI scale 3. */
    private static final int SCREEN_WIDTH = 640;
    private static final int SCREEN_HEIGHT = 360;

    private Game() {
    }

    public static void run(Path root, String modId, Path sessionFile, Path dataPack, Path gameDir) throws Exception {
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer();
        List<Class<?>> annotated = annotatedClasses(root);
        for (Class<?> type : annotated) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Class<?> type : annotated) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
            }
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        for (ModConfig config : container.getConfigs()) {
            config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
        }

        ResourceManager resources = new ResourceManager(dataPack);
        BuiltInRegistries.ITEM.bindTags(itemTags(resources));
        for (SimpleJsonResourceReloadListener listener : NeoForge.EVENT_BUS.post(new AddReloadListenerEvent()).getListeners()) {
            listener.reload(resources, new ProfilerFiller() { });
        }

        Properties session = new Properties();
        try (Reader reader = Files.newBufferedReader(sessionFile)) {
            session.load(reader);
        }
        play(session);
    }

    /**
     * The classes under root whose bytes name @Mod or @EventBusSubscriber, read as bytes first so that no other
     * class, and no mixin, is loaded.
     */
    private static List<Class<?>> annotatedClasses(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    String name = root.relativize(file).toString().replace(File.separatorChar, '.');
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Game.class.getClassLoader()));
                }
            }
        }
        return found;
    }

    /**
     * data/namespace/tags/item/name.json, {"values": [item ids]}, is the item tag namespace:name.
     */
    private static Map<ResourceLocation, Set<ResourceLocation>> itemTags(ResourceManager resources) throws IOException {
        Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();
        for (Map.Entry<ResourceLocation, Path> tag : resources.listResources("tags/item", ".json").entrySet()) {
            Set<ResourceLocation> items = new HashSet<>();
            for (JsonElement item : JsonParser.parseString(Files.readString(tag.getValue())).getAsJsonObject().getAsJsonArray("values")) {
                items.add(ResourceLocation.parse(item.getAsString()));
            }
            tags.put(tag.getKey(), items);
        }
        return tags;
    }

    private static void play(Properties session) {
        ResourceLocation dimension = ResourceLocation.parse(session.getProperty("dimension", "minecraft:overworld"));
        ServerPlayer server = player(new ServerPlayer(new Level(false, dimension)), session);
        Player client = player(new Player(new Level(true, dimension)), session);
        Minecraft.getInstance().player = client;
        PacketDistributor.connectedPlayer = server;
        String menu = session.getProperty("menu", "anvil");
        int cost = Integer.parseInt(session.getProperty("cost", "0"));
        server.containerMenu = menu(menu, cost);
        client.containerMenu = menu(menu, cost);
        System.out.printf("Session: %s menu, level cost %d; player at level %d with %d points%s, in %s%n", menu, cost,
                server.experienceLevel, EnchantmentUtils.getExperience(server), server.getAbilities().instabuild ? ", creative" : "", dimension);

        boolean take = true;
        if (server.containerMenu instanceof AnvilMenu anvil) {
            AnvilScreen screen = new AnvilScreen();
            screen.width = SCREEN_WIDTH;
            screen.height = SCREEN_HEIGHT;
            for (int frame = 1; frame <= 2; frame++) {
                System.out.println("Anvil screen, frame " + frame + ":");
                NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, new GuiGraphics()));
                PacketDistributor.deliverAll();
            }
            take = anvil.mayPickup(server, true);
            System.out.println("Anvil result can be taken: " + take);
        }
        if (take) {
            charge("Server", server, cost);
            charge("Client", client, cost);
        }
    }

    private static <P extends Player> P player(P player, Properties session) {
        player.experienceLevel = Integer.parseInt(session.getProperty("level", "0"));
        player.experienceProgress = Float.parseFloat(session.getProperty("progress", "0"));
        player.totalExperience = EnchantmentUtils.getExperience(player);
        player.getAbilities().instabuild = Boolean.parseBoolean(session.getProperty("creative"));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            player.getInventory().setItem(slot.inventorySlot, stack(session.getProperty(slot.name().toLowerCase(Locale.ROOT), "")));
        }
        String[] inventory = session.getProperty("inventory", "").split(",");
        for (int i = 0; i < inventory.length; i++) {
            player.getInventory().setItem(i + 1, stack(inventory[i]));
        }
        return player;
    }

    private static ItemStack stack(String id) {
        return id.isBlank() ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id.trim())));
    }

    private static AbstractContainerMenu menu(String name, int cost) {
        return switch (name) {
            case "anvil" -> {
                AnvilMenu anvil = new AnvilMenu();
                anvil.setMaximumCost(cost);
                yield anvil;
            }
            case "enchanting" -> new ApothEnchantmentMenu();
            default -> new AbstractContainerMenu() { };
        };
    }

    /**
     * As the host mods do on each side when the result is taken: the points of the level cost.
     */
    private static void charge(String side, Player player, int levels) {
        int before = EnchantmentUtils.getExperience(player);
        int points = EnchantmentUtils.getTotalExperienceForLevel(levels);
        boolean paid = EnchantmentUtils.chargeExperience(player, points);
        System.out.printf("%s: chargeExperience(%d points) %s; XP %d -> %d points, level %d%n", side, points,
                paid ? "paid" : "refused", before, EnchantmentUtils.getExperience(player), player.experienceLevel);
    }
}
