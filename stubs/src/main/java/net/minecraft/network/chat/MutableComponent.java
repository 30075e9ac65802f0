/* Stand-in for Minecraft's MutableComponent (Minecraft 26.1): literal text or a translation key with arguments, plus siblings. */
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object... args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args.clone());
        siblings.forEach(s -> copy.append(s.copy()));
        return copy;
    }

    // A translatable shows its en_us text (else its key), with %s/%d/%n$s replaced by the arguments.
    public String getString() {
        StringBuilder out = new StringBuilder();
        if (key == null) {
            out.append(text);
        } else {
            Matcher m = FORMAT.matcher(Language.getInstance().getOrDefault(key));
            int next = 0;
            while (m.find()) {
                // Here %d is filled just like %s, and an index past the last argument gives empty
                // text. The game's translation takes only %s and %%, and it shows the raw pattern
                // when a placeholder is invalid.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : m.group(2).equals("%") ? -1 : next++;
                Object arg = index >= 0 && index < args.length ? args[index] : m.group(2).equals("%") ? "%" : "";
                m.appendReplacement(out, Matcher.quoteReplacement(arg instanceof Component c ? c.getString() : String.valueOf(arg)));
            }
            m.appendTail(out);
        }
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    JsonElement toJson() {
        if (key == null && siblings.isEmpty())
            return new JsonPrimitive(text);
        JsonObject json = new JsonObject();
        if (key == null)
            json.addProperty("text", text);
        else
            json.addProperty("translate", key);
        JsonArray with = new JsonArray();
        for (Object arg : args)
            with.add(arg instanceof MutableComponent c ? c.toJson() : arg instanceof Number n ? new JsonPrimitive(n)
                    : arg instanceof Boolean b ? new JsonPrimitive(b) : new JsonPrimitive(String.valueOf(arg)));
        if (!with.isEmpty())
            json.add("with", with);
        JsonArray extra = new JsonArray();
        siblings.forEach(s -> extra.add(((MutableComponent) s).toJson()));
        if (!extra.isEmpty())
            json.add("extra", extra);
        return json;
    }

    // Arguments: JSON numbers and strings stay numbers and strings, anything else becomes a component.
    static MutableComponent fromJson(JsonElement json) {
        if (json.isJsonPrimitive())
            return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            List<JsonElement> parts = json.getAsJsonArray().asList();
            MutableComponent first = parts.isEmpty() ? Component.empty() : fromJson(parts.get(0));
            parts.stream().skip(1).forEach(p -> first.append(fromJson(p)));
            return first;
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent result;
        if (object.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (object.get("with") instanceof JsonArray with)
                for (JsonElement arg : with)
                    args.add(arg instanceof JsonPrimitive p ? p.isNumber() ? p.getAsNumber() : p.getAsString() : fromJson(arg));
            result = Component.translatable(object.get("translate").getAsString(), args.toArray());
        } else {
            result = Component.literal(object.has("text") ? object.get("text").getAsString() : "");
        }
        if (object.get("extra") instanceof JsonArray extra)
            extra.forEach(e -> result.append(fromJson(e)));
        return result;
    }

    static <T> T write(DynamicOps<T> ops, JsonElement json) {
        if (json instanceof JsonObject object) {
            Map<T, T> map = new LinkedHashMap<>();
            object.entrySet().forEach(e -> map.put(ops.createString(e.getKey()), write(ops, e.getValue())));
            return ops.createMap(map);
        }
        if (json instanceof JsonArray array)
            return ops.createList(array.asList().stream().map(e -> write(ops, e)));
        JsonPrimitive p = json.getAsJsonPrimitive();
        return p.isNumber() ? ops.createNumeric(p.getAsNumber()) : p.isBoolean() ? ops.createBoolean(p.getAsBoolean()) : ops.createString(p.getAsString());
    }

    static <T> JsonElement read(DynamicOps<T> ops, T input) {
        if (ops.getMapValues(input).isSuccess()) {
            JsonObject object = new JsonObject();
            ops.getMapValues(input).getOrThrow().forEach(p -> object.add(ops.getStringValue(p.getFirst()).result().orElse(""), read(ops, p.getSecond())));
            return object;
        }
        DataResult<String> string = ops.getStringValue(input);
        DataResult<Number> number = ops.getNumberValue(input);
        return ops.getStream(input).map(s -> {
            JsonArray array = new JsonArray();
            s.forEach(e -> array.add(read(ops, e)));
            return (JsonElement) array;
        }).result().orElse(string.isSuccess() ? new JsonPrimitive(string.getOrThrow())
                : number.isSuccess() ? new JsonPrimitive(number.getOrThrow()) : JsonNull.INSTANCE);
    }

    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
                && Arrays.equals(args, other.args) && siblings.equals(other.siblings);
    }

    public int hashCode() { return Objects.hash(text, key, Arrays.hashCode(args), siblings); }

    public String toString() { return getString(); }
}
