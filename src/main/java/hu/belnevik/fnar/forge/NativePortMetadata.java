/*
 * Loads a bundled JSON resource once, when the class initialises, and decides from two of its
 * flags whether automatic generation is allowed; a separate check reports whether any of four QA
 * system properties is on.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

/** Reads the bundled Fnar provenance metadata. */
public final class NativePortMetadata {
    private static final JsonObject DATA = read();

    private static JsonObject read() {
        try (InputStream in = NativePortMetadata.class.getResourceAsStream(
                "/META-INF/fnar-forge-probe.json")) {
            // A missing resource fails class initialisation with the message below rather than a
            // parse error; an IOException from closing the stream is rethrown unchecked.
            return JsonParser.parseReader(new InputStreamReader(Objects.requireNonNull(
                    in, "Missing Fnar provenance"), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean naturalGeneration() {
        // True only when not_for_normal_client is false and automatic_dungeon_generation_enabled
        // is true; both keys must be present.
        return !DATA.get("not_for_normal_client").getAsBoolean()
                && DATA.get("automatic_dungeon_generation_enabled").getAsBoolean();
    }

    /** True when any of the QA fixture system properties is set. */
    static boolean isolatedFixture() {
        return Boolean.getBoolean("hexxit26.fnar.block.qa")
                || Boolean.getBoolean("hexxit26.fnar.reload.qa")
                || Boolean.getBoolean("hexxit26.fnar.client.qa")
                || Boolean.getBoolean("hexxit26.fnar.remote.qa");
    }

    private NativePortMetadata() {
    }
}
