/*
 * Loads cost-modifier definitions from the JSON files of the data-pack folder given to the
 * constructor, and hands them to CostModifierEngine on each resource reload. apply sends every
 * file through parse, which fills in defaults and builds conditions through parseCondition. The
 * resulting set then replaces whatever datapack modifiers the engine held before.
 */
package renvabex.data;

import renvabex.RenvaBex;
import renvabex.cost.CostModifierEngine;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

public final class CostModifierReloadListener extends SimpleJsonResourceReloadListener {

    /**
     * The lenient Gson accepts relaxed JSON syntax, such as comments or unquoted names, when the
     * files are read.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    public CostModifierReloadListener() { super(GSON, "apothic_xp_fix/cost_modifiers"); }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resourceManager, ProfilerFiller profiler) {
        List<DatapackCostModifier> loaded = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : files.entrySet()) {
            // Any failure in one file, including a root that is not a JSON object, is logged with
            // that file's id, and only that file is dropped.
            try {
                loaded.add(parse(entry.getKey(), entry.getValue().getAsJsonObject()));
            } catch (Throwable error) {
                RenvaBex.LOGGER.error("[Apothic XP Fix] Invalid cost modifier {}.", entry.getKey(), error);
            }
        }

        // The engine's datapack modifiers are replaced as a whole, so a reload in which every file
        // fails leaves none active.
        CostModifierEngine.replaceDatapackModifiers(loaded);
    }

    private static DatapackCostModifier parse(ResourceLocation id, JsonObject root) {
        // Missing fields fall back to priority 1000 and multiplier 1.0, while a NaN or infinite
        // multiplier rejects the whole file.
        int priority = root.has("priority") ? root.get("priority").getAsInt() : 1000;
        double multiplier = root.has("multiplier") ? root.get("multiplier").getAsDouble() : 1.0D;
        if (!Double.isFinite(multiplier)) throw new JsonParseException("multiplier must be finite");

        List<String> targets = new ArrayList<>();
        if (root.has("targets")) {
            JsonElement targetNode = root.get("targets");
            // Targets may be a single string or an array of strings, and each one goes through the
            // engine's normalizeTarget.
            if (targetNode.isJsonArray()) for (JsonElement e : targetNode.getAsJsonArray()) targets.add(CostModifierEngine.normalizeTarget(e.getAsString()));
            else targets.add(CostModifierEngine.normalizeTarget(targetNode.getAsString()));
        }
        // With no targets given, the wildcard "*" is used, which DatapackCostModifier.applies
        // accepts for every target.
        if (targets.isEmpty()) targets.add("*");

        String name = root.has("name") ? root.get("name").getAsString() : id.toString();
        String translationKey = root.has("translation_key") ? root.get("translation_key").getAsString() : "";

        List<DatapackCostModifier.Condition> conditions = new ArrayList<>();
        if (root.has("conditions")) for (JsonElement e : root.getAsJsonArray("conditions")) conditions.add(parseCondition(e.getAsJsonObject()));

        return new DatapackCostModifier(id.toString(), priority, targets, multiplier, name, translationKey, conditions);
    }

    private static DatapackCostModifier.Condition parseCondition(JsonObject obj) {
        String rawType = obj.has("type") ? obj.get("type").getAsString() : "always";
        // Any namespace prefix is dropped, so "mymod:main_hand" and "main_hand" give the same
        // type, and a missing type means always.
        String type = rawType.contains(":") ? rawType.substring(rawType.indexOf(':') + 1) : rawType;

        if (type.equals("always")) return new DatapackCostModifier.Condition("always", "", null);
        if (type.equals("dimension")) return new DatapackCostModifier.Condition("dimension", obj.get("dimension").getAsString(), null);

        // Every type other than always and dimension is built as an item check that needs an item
        // id, a tag id or both. Unrecognized type names still load, but Condition.test returns
        // false for them.
        ResourceLocation item = obj.has("item") ? ResourceLocation.parse(obj.get("item").getAsString()) : null;
        ResourceLocation tag = obj.has("tag") ? ResourceLocation.parse(obj.get("tag").getAsString()) : null;
        if (item == null && tag == null) throw new JsonParseException("item/tag condition requires 'item' or 'tag'");
        return new DatapackCostModifier.Condition(type, "", new DatapackCostModifier.ItemMatcher(item, tag));
    }
}
