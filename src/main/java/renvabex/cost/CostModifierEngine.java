/*
 * Computes the adjusted XP cost for a player and target by running the registered modifiers one
 * after another, each multiplying a running value. Modifiers come from two shared stores: a
 * datapack list that is replaced as a whole, and a runtime map keyed by id. calculate merges and
 * orders both stores, applies each modifier and records every applied step in a CostBreakdown.
 */
package renvabex.cost;

import renvabex.RenvaBex;
import renvabex.api.CostContext;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public final class CostModifierEngine {
	/**
	 * Keyed by id, so registering a second modifier with the same id replaces the first one.
	 */
	private static final Map<String, Modifier> RUNTIME = new ConcurrentHashMap<>();
	/**
	 * Always replaced by an immutable copy, so a calculation that already copied it keeps the list
	 * it started with.
	 */
	private static volatile List<Modifier> DATAPACK = List.of();

	private CostModifierEngine() {
	}

	public static void registerRuntime(Modifier modifier) {
		RUNTIME.put(modifier.id(), modifier);
		RenvaBex.LOGGER.info("[Apothic XP Fix] Registered runtime XP modifier {}.", modifier.id());
	}

	public static void unregisterRuntime(String id) {
		if (id != null) {
			RUNTIME.remove(id);
		}
	}

	public static void clearRuntime() {
		RUNTIME.clear();
	}

	public static void replaceDatapackModifiers(List<? extends Modifier> modifiers) {
		DATAPACK = List.copyOf(modifiers);
		RenvaBex.LOGGER.info("[Apothic XP Fix] Loaded {} datapack XP modifier(s).", DATAPACK.size());
	}

	/**
	 * Example: a raw cost of 100 with multipliers 0.5 and then 0.75 gives 100 -> 50 -> 37.5, and
	 * 37.5 rounds down to a final cost of 37.
	 */
	public static CostBreakdown calculate(Player player, String target, int rawCost) {
		String canonicalTarget = normalizeTarget(target);
		int cleanRaw = Math.max(0, rawCost);
		CostContext context = new CostContext(player, canonicalTarget, cleanRaw);

		double current = cleanRaw;
		List<CostModifierEntry> entries = new ArrayList<>();

		List<Modifier> modifiers = new ArrayList<>(DATAPACK.size() + RUNTIME.size());
		modifiers.addAll(DATAPACK);
		modifiers.addAll(RUNTIME.values());

		// Lower priority runs first, and equal priorities are ordered by id, so the order does not
		// depend on map or list order. A datapack modifier and a runtime modifier with the same id
		// both run.
		modifiers.sort(Comparator.comparingInt(Modifier::priority).thenComparing(Modifier::id));

		for (Modifier modifier : modifiers) {
			try {
				if (!modifier.applies(context)) {
					continue;
				}

				double multiplier = modifier.multiplier(context);

				// A NaN or infinite multiplier is skipped and leaves no entry, so the running
				// value stays as it was.
				if (!Double.isFinite(multiplier)) {
					RenvaBex.LOGGER.warn("[Apothic XP Fix] Ignoring non-finite multiplier from {}: {}",
							modifier.id(), multiplier);
					continue;
				}

				double before = current;
				current *= multiplier;

				// Overflow to infinity is capped at Integer.MAX_VALUE. The clamp below also turns
				// a negative result, such as one from a negative multiplier, into zero.
				if (!Double.isFinite(current)) {
					current = Integer.MAX_VALUE;
				}

				current = Math.max(0.0D, Math.min(Integer.MAX_VALUE, current));

				entries.add(new CostModifierEntry(
						modifier.id(),
						modifier.name(),
						modifier.translationKey(),
						modifier.priority(),
						"multiply",
						multiplier,
						before,
						current));
			} catch (Throwable error) {
				// Catching Throwable keeps one failing modifier from stopping the rest.
				RenvaBex.LOGGER.error("[Apothic XP Fix] Modifier {} failed and was skipped.", modifier.id(), error);
			}
		}

		int finalCost = roundHalfDown(current);

		return new CostBreakdown(canonicalTarget, cleanRaw, current, finalCost, entries);
	}

	/**
	 * Only a fraction strictly above one half rounds up, so 37.5 gives 37 and 37.51 gives 38.
	 * Non-finite or very large values give Integer.MAX_VALUE, and zero or below gives 0.
	 */
	public static int roundHalfDown(double value) {
		if (!Double.isFinite(value)) {
			return Integer.MAX_VALUE;
		}

		if (value >= Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}

		if (value <= 0.0D) {
			return 0;
		}

		double floor = Math.floor(value);
		double fraction = value - floor;

		long rounded = (long) floor + (fraction > 0.5D ? 1L : 0L);
		return (int) Math.min(Integer.MAX_VALUE, rounded);
	}

	/**
	 * Maps known aliases to one canonical id. A null or blank target becomes the unknown target,
	 * and any other target passes through unchanged.
	 */
	public static String normalizeTarget(String target) {
		if (target == null || target.isBlank()) {
			return "apothic_xp_fix:unknown";
		}

		return switch (target) {
			case "apotheosis:anvil", "apothic_xp_fix:anvil" -> "apothic_xp_fix:anvil";
			case "apothic_enchanting:enchanting", "apothic_xp_fix:enchanting" -> "apothic_xp_fix:enchanting";
			default -> target;
		};
	}

	public interface Modifier {
		String id();

		int priority();

		String name();

		String translationKey();

		boolean applies(CostContext context);

		double multiplier(CostContext context);
	}
}
