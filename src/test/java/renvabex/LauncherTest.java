/*
 * Runs the whole launcher in this JVM for each call to play and checks what it prints. The session
 * text goes to session.properties in the test's temporary game directory, and System.out is
 * swapped for a UTF-8 buffer. Launcher.main then gets the session file, the example data pack and
 * that directory. The tests match exact printed lines, so any change to the wording or numbers
 * printed by the launcher, the mod's logs or the overlay breaks them. @TempDir gives each test its
 * own directory, so a config written in one test is not seen by another.
 */
package renvabex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import launcher.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that need the host: the mod started by the launcher, with its mixins applied, at an anvil or an
 * enchanting table, on the example data pack.
 */
class LauncherTest {
    /** Level 10 with 160 points, in the Nether, a tagged pickaxe in hand: the anvil's 12 levels (216 points) cost 86. */
    private static final String NETHER_ANVIL = "level=10\ndimension=minecraft:the_nether\nmainhand=minecraft:diamond_pickaxe\nmenu=anvil\ncost=12\n";

    @TempDir
    Path game;

    private String play(String session) throws Throwable {
        Path file = game.resolve("session.properties");
        Files.writeString(file, session);
        // The real console is kept so that the finally block can put it back even when
        // Launcher.main throws. Without this, later tests would print into this test's buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            Launcher.main(new String[] { file.toString(), "example/datapack", game.toString() });
        } finally {
            System.setOut(console);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startsTheModAndLoadsTheDataPack() throws Throwable {
        String out = play(NETHER_ANVIL);
        // These two startup lines show that the mod was constructed and its payload handlers were
        // registered. The data pack's example:malformed file is reported as invalid, and the count
        // printed is 3.
        assertTrue(out.contains("[Apothic XP Fix] NeoForge 1.21.1 initialized."), out);
        assertTrue(out.contains("[Apothic XP Fix] NeoForge payloads registered."), out);
        assertTrue(out.contains("Invalid cost modifier example:malformed"), out);
        assertTrue(out.contains("Loaded 3 datapack XP modifier(s)."), out);
    }

    @Test
    void anvilResultCanBeTakenWithPointsForTheModifiedPrice() throws Throwable {
        String out = play(NETHER_ANVIL);
        assertTrue(out.contains("Anvil result can be taken: true"), out);
        // The host asks for the 216 points of 12 levels, but the server's points fall by only 86.
        // That takes 160 to 74, which is level 6, since levels 0 to 5 take 72 points. The client
        // line stays at 160, so the client-side charge takes nothing.
        assertTrue(out.contains("Server: chargeExperience(216 points) paid; XP 160 -> 74 points, level 6"), out);
        assertTrue(out.contains("Client: chargeExperience(216 points) paid; XP 160 -> 160 points, level 10"), out);
    }

    @Test
    void anvilResultIsRefusedWithoutPointsAndFreeInCreative() throws Throwable {
        // Level 5 holds 7+9+11+13+15 = 55 points, fewer than 86, so the result is refused and no
        // charge line is printed.
        String poor = play(NETHER_ANVIL.replace("level=10", "level=5"));
        assertTrue(poor.contains("Anvil result can be taken: false"), poor);
        assertFalse(poor.contains("chargeExperience"), poor);

        // A creative player at level 0 may still take the result, and the charge leaves the points
        // at 0.
        String creative = play(NETHER_ANVIL.replace("level=10", "level=0\ncreative=true"));
        assertTrue(creative.contains("Anvil result can be taken: true"), creative);
        assertTrue(creative.contains("Server: chargeExperience(216 points) paid; XP 0 -> 0 points, level 0"), creative);
    }

    @Test
    void enchantingTableIsChargedTheModifiedPriceAndOtherMenusTheOriginal() throws Throwable {
        // Only the tagged pickaxe applies to enchanting: 216 * 0.8 = 172.8, rounded to 173.
        String table = play(NETHER_ANVIL.replace("level=10", "level=15").replace("menu=anvil", "menu=enchanting"));
        // Level 15 holds 315 points, and 315 - 173 = 142, which is level 9 (135 points) plus 7.
        assertTrue(table.contains("Server: chargeExperience(216 points) paid; XP 315 -> 142 points, level 9"), table);

        String other = play(NETHER_ANVIL.replace("level=10", "level=15").replace("menu=anvil", "menu=crafting"));
        // A menu that is neither anvil nor enchanting keeps the full price: 315 - 216 = 99, which
        // is level 7 (91 points) plus 8.
        assertTrue(other.contains("Server: chargeExperience(216 points) paid; XP 315 -> 99 points, level 7"), other);

        String poor = play(NETHER_ANVIL.replace("level=10", "level=9").replace("menu=anvil", "menu=enchanting"));
        // Level 9 holds only 135 points, fewer than 173, so the charge is refused and nothing
        // changes.
        assertTrue(poor.contains("Server: chargeExperience(216 points) refused; XP 135 -> 135 points, level 9"), poor);
    }

    @Test
    void overlayDrawsThePreviewOnceTheServerHasAnswered() throws Throwable {
        String out = play(NETHER_ANVIL);
        // Frame 1 is drawn before any packet is delivered, so the overlay has no server answer yet
        // and draws no text.
        String firstFrame = out.substring(out.indexOf("frame 1:"), out.indexOf("frame 2:"));
        assertFalse(firstFrame.contains("text"), firstFrame);
        String panel = out.substring(out.indexOf("frame 2:"), out.indexOf("Anvil result"));
        // Frame 2 comes after the reply is delivered. It draws a background, then 1-pixel border
        // strips at the top, bottom, left and right, then lines spaced 10 apart, starting 4 in and
        // 3 down from the panel's corner at 64,149. Level 7 is the lowest level whose total
        // reaches 86 points (level 6 has 72, level 7 has 91), and 86 is 216 × 0.5 × 0.8 = 86.4
        // rounded.
        assertEquals(String.join(System.lineSeparator(), "frame 2:",
                "fill 64,149 to 228,195 colour CC100015",
                "fill 64,149 to 228,150 colour FF52005F",
                "fill 64,194 to 228,195 colour FF52005F",
                "fill 64,149 to 65,195 colour FF52005F",
                "fill 227,149 to 228,195 colour FF52005F",
                "text \"Nether Forge: -50%\" at 68,152 colour 55FFFF with shadow",
                "text \"Master Tools: -20%\" at 68,162 colour 55FFFF with shadow",
                "text \"Level Required to Forge: \" at 68,172 colour DDDDDD with shadow",
                "text \"7\" at 218,172 colour 55FF55 with shadow",
                "text \"Final XP Cost: \" at 68,182 colour DDDDDD with shadow",
                "text \"86\" at 158,182 colour FFFF55 with shadow", ""), panel);
    }

    @Test
    void overlayIsPlacedAndStyledByTheConfigFile() throws Throwable {
        Path config = game.resolve("config/apothic_xp_fix-client.toml");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "[anvil_overlay]\nx_offset = 10\ny_offset = 0\nbackground = false\nborder = false\nline_height = 100\n");
        String out = play(NETHER_ANVIL);
        String panel = out.substring(out.indexOf("frame 2:"), out.indexOf("Anvil result"));
        assertFalse(panel.contains("fill"), panel);
        // line_height 100 is out of its range and falls back to 10.
        assertTrue(panel.contains("text \"Nether Forge: -50%\" at 78,100 colour 55FFFF"), panel);
        assertTrue(panel.contains("text \"Master Tools: -20%\" at 78,110 colour 55FFFF"), panel);
        // Loading the config writes the file back: the bad line_height is stored as 10, the valid
        // x_offset is kept, and the missing padding_x is added with 4.
        String corrected = Files.readString(config);
        assertTrue(corrected.contains("line_height = 10") && corrected.contains("x_offset = 10") && corrected.contains("padding_x = 4"), corrected);
    }
}
