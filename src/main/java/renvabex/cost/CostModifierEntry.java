/*
 * Records one applied modifier step: which modifier it came from, its priority, the operation, the
 * factor used, and the running cost before and after. The engine creates entries and carries them
 * inside a CostBreakdown. They are serialized field by field in a fixed order that encode and
 * decode share.
 */
package renvabex.cost;

import net.minecraft.network.FriendlyByteBuf;

public final class CostModifierEntry {
	private final String id;
	private final String name;
	private final String translationKey;
	private final int priority;
	private final String operation;
	private final double value;
	private final double before;
	private final double after;

	public CostModifierEntry(String id, String name, String translationKey, int priority, String operation,
			double value, double before, double after) {
		this.id = id != null ? id : "";
		// A missing name falls back to the id argument exactly as it was given.
		this.name = name != null ? name : id;
		this.translationKey = translationKey != null ? translationKey : "";
		this.priority = priority;
		this.operation = operation != null ? operation : "";
		this.value = value;
		this.before = before;
		this.after = after;
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public String getTranslationKey() {
		return this.translationKey;
	}

	public int getPriority() {
		return this.priority;
	}

	public String getOperation() {
		return this.operation;
	}

	public double getValue() {
		return this.value;
	}

	public double getBefore() {
		return this.before;
	}

	public double getAfter() {
		return this.after;
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeUtf(this.id);
		buffer.writeUtf(this.name);
		buffer.writeUtf(this.translationKey);
		buffer.writeInt(this.priority);
		buffer.writeUtf(this.operation);
		buffer.writeDouble(this.value);
		buffer.writeDouble(this.before);
		buffer.writeDouble(this.after);
	}

	/**
	 * Java evaluates arguments left to right, so the reads happen in the same order that encode
	 * writes them. Reordering the parameters would put the read order out of step with the stream.
	 */
	public static CostModifierEntry decode(FriendlyByteBuf buffer) {
		return new CostModifierEntry(
				buffer.readUtf(),
				buffer.readUtf(),
				buffer.readUtf(),
				buffer.readInt(),
				buffer.readUtf(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble());
	}
}
