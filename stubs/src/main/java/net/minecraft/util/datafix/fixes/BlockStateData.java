/* Stand-in for Minecraft's BlockStateData (Minecraft 26.1): the flattened {Name, Properties} state of a pre-1.13
   block id and metadata, read from minecraft-data common/legacy.json. A metadata value the table
   lacks falls back to the lowest listed one of the block; an unknown block id gives air. */
package net.minecraft.util.datafix.fixes;

import com.mojang.serialization.Dynamic;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.data.MinecraftData;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public final class BlockStateData {
    private static final class Table {
        static final Map<Integer, CompoundTag> STATES = new HashMap<>();

        static {
            MinecraftData.read("common/legacy.json").getAsJsonObject().getAsJsonObject("blocks").entrySet()
                    .forEach(entry -> {
                        String[] key = entry.getKey().split(":");
                        int packed = Integer.parseInt(key[0]) << 4 | Integer.parseInt(key[1]);
                        STATES.put(packed, parse(entry.getValue().getAsString()));
                    });
        }
    }

    public static Dynamic<Tag> getTag(int packed) {
        CompoundTag state = Table.STATES.get(packed);
        for (int meta = 0; state == null && meta < 16; meta++)
            state = Table.STATES.get(packed & ~15 | meta);
        return new Dynamic<>(NbtOps.INSTANCE, state == null ? parse("minecraft:air") : state.copy());
    }

    // "minecraft:oak_stairs[half=bottom,facing=east]" -> {Name:"minecraft:oak_stairs",Properties:{...}}
    private static CompoundTag parse(String text) {
        CompoundTag state = new CompoundTag();
        int open = text.indexOf('[');
        state.putString("Name", open < 0 ? text : text.substring(0, open));
        if (open >= 0) {
            CompoundTag properties = new CompoundTag();
            for (String pair : text.substring(open + 1, text.length() - 1).split(",")) {
                String[] parts = pair.split("=");
                properties.putString(parts[0], parts[1]);
            }
            state.put("Properties", properties);
        }
        return state;
    }

    private BlockStateData() {
    }
}
