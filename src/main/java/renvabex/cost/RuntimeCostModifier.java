/*
 * Wraps supplied logic as an engine modifier. It applies when the context's target is in its
 * target list, or the list holds "*", and its condition passes. It then returns whatever the
 * supplied multiplier computes.
 */
package renvabex.cost;

import renvabex.api.CostContext;
import renvabex.api.DynamicMultiplier;
import renvabex.api.ModifierCondition;

import java.util.List;

public final class RuntimeCostModifier implements CostModifierEngine.Modifier {
	private final String id;
	private final int priority;
	private final List<String> targets;
	private final DynamicMultiplier multiplier;
	private final ModifierCondition condition;

	public RuntimeCostModifier(String id, int priority, List<String> targets, DynamicMultiplier multiplier,
			ModifierCondition condition) {
		if (id == null || id.isBlank()) {
			throw new IllegalArgumentException("Modifier id cannot be blank");
		}

		if (multiplier == null) {
			throw new IllegalArgumentException("Multiplier cannot be null");
		}

		this.id = id;
		this.priority = priority;
		// No targets means the wildcard "*", which matches every target. The list is copied so the
		// caller cannot change it later.
		this.targets = targets == null || targets.isEmpty() ? List.of("*") : List.copyOf(targets);
		this.multiplier = multiplier;
		// A null condition is replaced by one that always passes.
		this.condition = condition == null ? context -> true : condition;
	}

	@Override
	public String id() {
		return this.id;
	}

	@Override
	public int priority() {
		return this.priority;
	}

	@Override
	public String name() {
		return this.id;
	}

	@Override
	public String translationKey() {
		return "";
	}

	@Override
	public boolean applies(CostContext context) {
		// The target must match and the condition must pass; the condition is not evaluated when
		// the target does not match.
		return (this.targets.contains("*") || this.targets.contains(context.target())) && this.condition.test(context);
	}

	@Override
	public double multiplier(CostContext context) {
		return this.multiplier.getMultiplier(context);
	}
}
