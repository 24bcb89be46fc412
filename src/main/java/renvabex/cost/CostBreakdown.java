/*
 * Holds the result of one cost calculation: the target, the starting cost, the unrounded result,
 * the rounded final cost and the ordered list of modifier steps that were applied. It is built by
 * the engine's calculate method or by empty(). It travels over the network through encode and
 * decode, which must handle the fields in exactly the same order.
 */
package renvabex.cost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

public final class CostBreakdown {
	private final String target;
	private final int rawCost;
	private final double calculatedCost;
	private final int finalCost;
	private final List<CostModifierEntry> modifiers;

	/**
	 * A null target becomes an empty string and negative costs become zero, so the getters never
	 * return null or negatives. The modifier list is copied into an unmodifiable list, so later
	 * changes to the caller's list do not show here.
	 */
	public CostBreakdown(String target, int rawCost, double calculatedCost, int finalCost,
			List<CostModifierEntry> modifiers) {
		this.target = target != null ? target : "";
		this.rawCost = Math.max(0, rawCost);
		this.calculatedCost = Math.max(0.0D, calculatedCost);
		this.finalCost = Math.max(0, finalCost);

		if (modifiers == null) {
			this.modifiers = Collections.emptyList();
		} else {
			this.modifiers = Collections.unmodifiableList(new ArrayList<>(modifiers));
		}
	}

	/**
	 * Used when no modifiers ran, so all three costs equal rawCost: empty("x", 30) reports 30 raw,
	 * 30.0 calculated and 30 final. A negative rawCost becomes 0 in all three.
	 */
	public static CostBreakdown empty(String target, int rawCost) {
		return new CostBreakdown(target, rawCost, rawCost, rawCost, Collections.emptyList());
	}

	public String getTarget() {
		return this.target;
	}

	public int getRawCost() {
		return this.rawCost;
	}

	public double getCalculatedCost() {
		return this.calculatedCost;
	}

	public int getFinalCost() {
		return this.finalCost;
	}

	public List<CostModifierEntry> getModifiers() {
		return this.modifiers;
	}

	public boolean hasModifiers() {
		return !this.modifiers.isEmpty();
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeUtf(this.target);
		buffer.writeInt(this.rawCost);
		buffer.writeDouble(this.calculatedCost);
		buffer.writeInt(this.finalCost);
		// The count is written before the entries so that decode knows how many entries to read
		// back.
		buffer.writeVarInt(this.modifiers.size());

		for (int i = 0; i < this.modifiers.size(); i++) {
			this.modifiers.get(i).encode(buffer);
		}
	}

	public static CostBreakdown decode(FriendlyByteBuf buffer) {
		String target = buffer.readUtf();
		int rawCost = buffer.readInt();
		double calculatedCost = buffer.readDouble();
		int finalCost = buffer.readInt();
		int size = buffer.readVarInt();

		List<CostModifierEntry> modifiers = new ArrayList<>();

		for (int i = 0; i < size; i++) {
			modifiers.add(CostModifierEntry.decode(buffer));
		}

		return new CostBreakdown(target, rawCost, calculatedCost, finalCost, modifiers);
	}
}
