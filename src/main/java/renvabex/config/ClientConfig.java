/*
 * Defines the client-side NeoForge config spec that sets where the anvil cost overlay sits, how it
 * looks and spaces its lines, and how much of the cost calculation it shows. Every value is
 * created once in the static initializer, grouped under the sections "anvil_overlay" and
 * "cost_display". SPEC is then built from that same builder.
 */
package renvabex.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
	/**
	 * Built last, so it covers every value defined above it; a value defined after build() would
	 * not be part of it.
	 */
	public static final ModConfigSpec SPEC;

	public static final ModConfigSpec.IntValue ANVIL_OVERLAY_X;
	public static final ModConfigSpec.IntValue ANVIL_OVERLAY_Y;
	public static final ModConfigSpec.BooleanValue ANVIL_OVERLAY_BACKGROUND;
	public static final ModConfigSpec.BooleanValue ANVIL_OVERLAY_BORDER;
	public static final ModConfigSpec.IntValue ANVIL_OVERLAY_PADDING_X;
	public static final ModConfigSpec.IntValue ANVIL_OVERLAY_PADDING_Y;
	public static final ModConfigSpec.IntValue ANVIL_OVERLAY_LINE_HEIGHT;

	public static final ModConfigSpec.BooleanValue SHOW_INACTIVE_MODIFIERS;
	public static final ModConfigSpec.BooleanValue SHOW_CALCULATION_STEPS;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

		// Each push is matched by a pop before the next section starts, otherwise later keys would
		// nest inside the previous section.
		builder.push("anvil_overlay");

		ANVIL_OVERLAY_X = builder
				.comment("Horizontal offset of the APOTHIC XP FIX cost overlay relative to the vanilla anvil GUI.",
						"Higher values move the overlay to the right.",
						"Lower values move the overlay to the left.")
				.defineInRange("x_offset", 0, -1000, 1000);

		ANVIL_OVERLAY_Y = builder
				.comment("Vertical offset of the APOTHIC XP FIX cost overlay relative to the vanilla anvil GUI.",
						"Higher values move the overlay downward.",
						"Lower values move the overlay upward.")
				.defineInRange("y_offset", 52, -1000, 1000);

		ANVIL_OVERLAY_BACKGROUND = builder
				.comment("Draw a background behind the APOTHIC XP FIX cost overlay.")
				.define("background", true);

		ANVIL_OVERLAY_BORDER = builder
				.comment("Draw a border around the APOTHIC XP FIX cost overlay.")
				.define("border", true);

		// The spec limits both paddings to 0 through 32, so a value outside that range in the
		// config file is not accepted as is.
		ANVIL_OVERLAY_PADDING_X = builder
				.comment("Horizontal padding inside the overlay.")
				.defineInRange("padding_x", 4, 0, 32);

		ANVIL_OVERLAY_PADDING_Y = builder
				.comment("Vertical padding inside the overlay.")
				.defineInRange("padding_y", 3, 0, 32);

		ANVIL_OVERLAY_LINE_HEIGHT = builder
				.comment("Vertical spacing between modifier lines.")
				.defineInRange("line_height", 10, 8, 32);

		builder.pop();

		builder.push("cost_display");

		SHOW_INACTIVE_MODIFIERS = builder
				.comment("Show inactive cost modifiers in the overlay.", "Recommended: false.")
				.define("show_inactive_modifiers", false);

		SHOW_CALCULATION_STEPS = builder
				.comment("Show intermediate XP calculation steps.", "Example: 100 -> 50 -> 37.5 -> 49.")
				.define("show_calculation_steps", false);

		builder.pop();

		SPEC = builder.build();
	}

	/**
	 * Private constructor, because the class only holds static config values.
	 */
	private ClientConfig() {
	}
}
