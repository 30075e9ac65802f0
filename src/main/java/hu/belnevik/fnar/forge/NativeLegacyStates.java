/*
 * Turns a legacy block name with 0–15 metadata, optionally with explicit properties, into a
 * current BlockState. Names listed in a bundled ID table are packed into a numeric state and
 * upgraded through the vanilla data fixer. Other names only allow metadata 0 and use the block's
 * default state. parse() and legacy() both go through decode() and share one concurrent cache.
 */
package hu.belnevik.fnar.forge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Dynamic;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.SharedConstants;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixers;
import net.minecraft.util.datafix.fixes.BlockStateData;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/** Legacy block name and metadata to native BlockState projection. */
public final class NativeLegacyStates {
  /**
   * Legacy numeric ids by namespaced name, loaded once at class initialization; a missing or
   * malformed resource makes class loading fail with IllegalStateException.
   */
  private static final Map<String, Integer> IDS = readIds();
  /**
   * Shared by both entry points under different key forms: the JSON text for parse() and
   * "name@meta" for legacy().
   */
  private static final Map<String, BlockState> CACHE = new ConcurrentHashMap<>();

  private static Map<String, Integer> readIds() {
    try (InputStream stream =
        NativeLegacyStates.class.getResourceAsStream("/data/roguelike/native_legacy_block_ids.json")) {
      JsonObject root =
          JsonParser.parseReader(
                  new InputStreamReader(Objects.requireNonNull(stream), StandardCharsets.UTF_8))
              .getAsJsonObject();
      HashMap<String, Integer> ids = new HashMap<>();
      root.getAsJsonObject("legacy_block_ids")
          .entrySet()
          .forEach(e -> ids.put(e.getKey(), e.getValue().getAsInt()));
      return Map.copyOf(ids);
    } catch (Exception failure) {
      throw new IllegalStateException("Missing pinned legacy block ID projection", failure);
    }
  }

  public static BlockState parse(JsonElement element) {
    // The cache key is the exact JSON text, so the same state written with another key order or
    // spacing is decoded and cached separately.
    return CACHE.computeIfAbsent(element.toString(), key -> decode(element.getAsJsonObject()));
  }

  public static BlockState legacy(String name, int meta) {
    // For example legacy("stone", 3) is cached under "stone@3".
    return CACHE.computeIfAbsent(name + "@" + meta, key -> {
      JsonObject json = new JsonObject();
      json.addProperty("name", name);
      json.addProperty("meta", meta);
      return decode(json);
    });
  }

  private static BlockState decode(JsonObject object) {
    String name = object.get("name").getAsString();
    if (!name.contains(":")) {
      name = "minecraft:" + name;
    }
    int meta = object.has("meta") ? object.get("meta").getAsInt() : 0;
    // Metadata must fit in four bits because it is packed into the low nibble of the numeric state
    // below.
    if (meta < 0 || meta > 15) {
      throw new IllegalArgumentException("Legacy block metadata outside 0..15: " + object);
    }
    BlockState result;
    if (IDS.containsKey(name)) {
      // Upgrade the numeric pre-flattening state (data version 1451) to the
      // current data version through the vanilla data fixer.
      Dynamic<Tag> flattened =
          BlockStateData.getTag(IDS.get(name) << 4 | meta).convert(NbtOps.INSTANCE);
      Dynamic<Tag> current =
          DataFixers.getDataFixer()
              .update(
                  References.BLOCK_STATE,
                  flattened,
                  1451,
                  SharedConstants.getCurrentVersion().dataVersion().version());
      // A non-air input that comes out as air means the fixer has no state for that id and
      // metadata pair, and this is reported as an error.
      if (!name.equals("minecraft:air") && current.get("Name").asString("").equals("minecraft:air")) {
        throw new IllegalArgumentException("Unmapped legacy block metadata: " + object);
      }
      result = BlockState.CODEC.parse(NbtOps.INSTANCE, current.getValue()).getOrThrow();
    } else {
      // Blocks without a legacy numeric ID only map to their default state.
      if (meta != 0) {
        throw new IllegalArgumentException("No proven legacy metadata mapping for " + object);
      }
      Block block =
          BuiltInRegistries.BLOCK
              .getOptional(Identifier.parse(name))
              .orElseThrow(() -> new IllegalArgumentException("Unknown native block " + object));
      result = block.defaultBlockState();
    }
    // Explicit properties are applied after decoding and must all exist on the block, or
    // property() throws.
    if (object.has("properties")) {
      for (Map.Entry<String, JsonElement> e :
          object.getAsJsonObject("properties").entrySet()) {
        result = property(result, e.getKey(), e.getValue().getAsString(), true);
      }
    }
    // Any block with the persistent property is always forced to persistent=true.
    if (result.hasProperty(BlockStateProperties.PERSISTENT)) {
      result = result.setValue(BlockStateProperties.PERSISTENT, true);
    }
    return result;
  }

  /**
   * Sets one property from its string value. If the block lacks the property, this throws when
   * required is true and otherwise returns the state unchanged.
   */
  public static BlockState property(
      BlockState state, String name, String value, boolean required) {
    Property<? extends Comparable<?>> property =
        state.getBlock().getStateDefinition().getProperty(name);
    if (property == null) {
      if (required) {
        throw new IllegalArgumentException("Block has no property " + name + ": " + state);
      }
      return state;
    }
    return set(state, property, value);
  }

  /**
   * Binds the wildcard property to a concrete type T so the parsed value can be passed to
   * setValue; an unparseable value throws IllegalArgumentException.
   */
  private static <T extends Comparable<T>> BlockState set(
      BlockState state, Property<T> property, String value) {
    return state.setValue(
        property,
        property
            .getValue(value)
            .orElseThrow(
                () ->
                    new IllegalArgumentException(
                        "Invalid " + property.getName() + "=" + value + " on " + state)));
  }

  private NativeLegacyStates() {}
}
