package renvabex.client;

import renvabex.RenvaBex;
import renvabex.config.ClientConfig;
import renvabex.cost.CostBreakdown;
import renvabex.cost.CostModifierEntry;
import renvabex.util.ExperienceUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AnvilMenu;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Renders a cost-modifier breakdown panel to the left of the anvil screen,
 * showing each modifier, the required level and the final XP cost.
 */
@EventBusSubscriber(modid = RenvaBex.MOD_ID, value = Dist.CLIENT)
public final class AnvilXpOverlay {
    private static final int COLOR_REDUCTION = 0x55FFFF;    // Aqua for reductions
    private static final int COLOR_INCREASE = 0xFF5555;    // Red for increases
    private static final int COLOR_NEUTRAL = 0xAAAAAA;      // Gray for neutral
    private static final int COLOR_LABEL = 0xDDDDDD;        // Light gray for labels
    private static final int COLOR_REQUIRED_LEVEL = 0x55FF55; // Light green for required level
    private static final int COLOR_FINAL = 0xFFFF55;        // Yellow for final cost
    private static final int BACKGROUND_COLOR = 0xCC100015; // Translucent dark background
    private static final int BORDER_COLOR = 0xFF52005F;     // Purple border
    /**
     * Vanilla anvil screen size in pixels. The screen is centered, so these locate its top-left
     * corner.
     */
    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 166;
    private static final int PANEL_GAP = 4;

    private AnvilXpOverlay() {
    }

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (!(screen instanceof AnvilScreen)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null) {
            return;
        }

        if (!(minecraft.player.containerMenu instanceof AnvilMenu menu)) {
            return;
        }

        // The menu cost is in levels. Zero or less means there is no valid result, so no panel is
        // drawn.
        int levelCost = menu.getCost();
        if (levelCost <= 0) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();

        // The anvil GUI is centered on screen
        int guiLeft = (screen.width - GUI_WIDTH) / 2;
        int guiTop = (screen.height - GUI_HEIGHT) / 2;

        // Get the breakdown with final cost information
        int rawXpCost = ExperienceUtil.getExperienceForLevel(levelCost);
        // The server checks the request against this spelling; get() finds the reply under its
        // normalized form.
        String target = "apotheosis:anvil";
        // Request before reading. After a cost change, nothing is drawn until the matching reply
        // arrives.
        ClientCostPreview.requestIfNeeded(target, rawXpCost);
        CostBreakdown breakdown = ClientCostPreview.get(target, rawXpCost);
        if (breakdown == null) {
            return; // Don't render until we have the breakdown
        }

        // Only show overlay if there are modifications
        if (!breakdown.hasModifiers()) {
            return;
        }

        // Calculate final XP cost and required level for final display
        int finalXpCost = breakdown.getFinalCost();
        // The required level is derived back from the modified point cost, so it can differ from
        // the level shown by the vanilla anvil.
        int requiredLevel = ExperienceUtil.getRequiredLevelForExperience(finalXpCost);

        int xOffset = ClientConfig.ANVIL_OVERLAY_X.get();
        int yOffset = ClientConfig.ANVIL_OVERLAY_Y.get();
        int paddingX = ClientConfig.ANVIL_OVERLAY_PADDING_X.get();
        int paddingY = ClientConfig.ANVIL_OVERLAY_PADDING_Y.get();
        int lineHeight = ClientConfig.ANVIL_OVERLAY_LINE_HEIGHT.get();
        boolean drawBackground = ClientConfig.ANVIL_OVERLAY_BACKGROUND.get();
        boolean drawBorder = ClientConfig.ANVIL_OVERLAY_BORDER.get();

        // Prepare strings for measurement
        String requiredLabel = "Level Required to Forge: ";
        String requiredValue = String.valueOf(requiredLevel);
        String finalLabel = "Final XP Cost: ";
        String finalValue = String.valueOf(finalXpCost);

        int maxTextWidth = 0;

        // Get max width from modifiers
        for (CostModifierEntry modifier : breakdown.getModifiers()) {
            String text = getModifierText(modifier);
            maxTextWidth = Math.max(maxTextWidth, minecraft.font.width(text));
        }

        // Add width for required level line
        int requiredWidth = minecraft.font.width(requiredLabel) + minecraft.font.width(requiredValue);
        maxTextWidth = Math.max(maxTextWidth, requiredWidth);

        // Add width for final cost line  
        int finalWidth = minecraft.font.width(finalLabel) + minecraft.font.width(finalValue);
        maxTextWidth = Math.max(maxTextWidth, finalWidth);

        // Calculate panel dimensions – modifiers + required level + final cost line
        int lineCount = breakdown.getModifiers().size() + 2;

        int panelWidth = maxTextWidth + (paddingX * 2);
        int panelHeight = (lineCount * lineHeight) + (paddingY * 2);

        // Calculate panel position (to the left of anvil GUI)
        int left = guiLeft - panelWidth - PANEL_GAP + xOffset;
        int top = guiTop + yOffset;

        int right = left + panelWidth;
        int bottom = top + panelHeight;

        // Draw background if configured
        if (drawBackground) {
            graphics.fill(left, top, right, bottom, BACKGROUND_COLOR);
        }

        // Draw border if configured
        if (drawBorder) {
            // Top border
            graphics.fill(left, top, right, top + 1, BORDER_COLOR);
            // Bottom border
            graphics.fill(left, bottom - 1, right, bottom, BORDER_COLOR);
            // Left border
            graphics.fill(left, top, left + 1, bottom, BORDER_COLOR);
            // Right border
            graphics.fill(right - 1, top, right, bottom, BORDER_COLOR);
        }

        // Draw text lines
        int textX = left + paddingX;
        int textY = top + paddingY;
        int currentLine = 0;

        // Draw modifier lines
        for (CostModifierEntry modifier : breakdown.getModifiers()) {
            String text = getModifierText(modifier);
            int color = getModifierColor(modifier);
            graphics.drawString(minecraft.font, Component.literal(text), textX, textY + (currentLine * lineHeight), color, true);
            currentLine++;
        }

        // Draw required level line
        graphics.drawString(minecraft.font, Component.literal(requiredLabel), textX, textY + (currentLine * lineHeight), COLOR_LABEL, true);
        // The value starts where the label ends, using the same measurement as the width pass
        // above, so the line fits inside the panel.
        int requiredLabelWidth = minecraft.font.width(requiredLabel);
        graphics.drawString(minecraft.font, Component.literal(requiredValue), textX + requiredLabelWidth, textY + (currentLine * lineHeight), COLOR_REQUIRED_LEVEL, true);
        currentLine++;

        // Draw final cost line
        graphics.drawString(minecraft.font, Component.literal(finalLabel), textX, textY + (currentLine * lineHeight), COLOR_LABEL, true);
        int finalLabelWidth = minecraft.font.width(finalLabel);
        graphics.drawString(minecraft.font, Component.literal(finalValue), textX + finalLabelWidth, textY + (currentLine * lineHeight), COLOR_FINAL, true);
    }

    /**
     * Multiply entries show the percent change: 0.75 gives "-25%", 1.2 gives "+20%" and 1.0 gives
     * "0%". Negative values carry their own sign. Other operations show only the operation name.
     */
    private static String getModifierText(CostModifierEntry modifier) {
        String name = modifier.getName();
        
        if ("multiply".equals(modifier.getOperation())) {
            double percentage = (modifier.getValue() - 1.0) * 100.0;
            int rounded = (int) Math.round(percentage);
            String sign = rounded > 0 ? "+" : "";
            return name + ": " + sign + rounded + "%";
        }
        
        return name + ": " + modifier.getOperation();
    }

    private static int getModifierColor(CostModifierEntry modifier) {
        // Only multiply entries get a color. Any other operation, and a factor of exactly 1.0, are
        // drawn gray.
        if ("multiply".equals(modifier.getOperation())) {
            if (modifier.getValue() < 1.0) {
                return COLOR_REDUCTION;  // Aqua for reductions
            } else if (modifier.getValue() > 1.0) {
                return COLOR_INCREASE;   // Red for increases
            }
        }
        return COLOR_NEUTRAL;            // Gray for neutral
    }
}
