/* Stand-in for Minecraft's chat Component (Minecraft 26.1): literal and translatable text with siblings. */
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public interface Component {
    // A plain literal is a string; otherwise {text} or {translate, with}, plus extra for siblings (the JSON text shape).
    Codec<Component> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(Component input, DynamicOps<T> ops, T prefix) {
            return DataResult.success(MutableComponent.write(ops, ((MutableComponent) input).toJson()));
        }

        public <T> DataResult<Pair<Component, T>> decode(DynamicOps<T> ops, T input) {
            JsonElement json = MutableComponent.read(ops, input);
            return json.isJsonNull() ? DataResult.error(() -> "Not a text component: " + input)
                    : DataResult.success(Pair.of(MutableComponent.fromJson(json), input));
        }
    };

    String getString();

    MutableComponent copy();

    static MutableComponent literal(String text) { return new MutableComponent(text, null); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key) { return new MutableComponent(null, key); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args.clone()); }

    // JSON text ("..", {"text"}, {"translate","with"}, [first, siblings...]); anything else is literal text.
    static Component fromJson(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? literal(json) : MutableComponent.fromJson(element);
        } catch (RuntimeException e) { return literal(json); }
    }
}
