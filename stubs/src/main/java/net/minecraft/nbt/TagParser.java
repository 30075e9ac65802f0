/* Stand-in for Minecraft's SNBT TagParser (Minecraft 26.1): reads the text form of NBT that toString() writes. */
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TagParser {
    // An integer takes b/s/l or no suffix; a decimal takes f/d or, with a '.', none.
    private static final Pattern NUMBER = Pattern.compile("[-+]?(?:(0|[1-9][0-9]*)([bsl]?)|(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?([fd]?))",
            Pattern.CASE_INSENSITIVE);
    private final String text;
    private int pos;

    private TagParser(String text) { this.text = text; }

    public static CompoundTag parseCompoundFully(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        if (!parser.at('{'))
            throw parser.error("Expected '{'");
        Tag tag = parser.readValue();
        parser.skip();
        if (parser.pos < text.length())
            throw parser.error("Trailing data");
        return (CompoundTag) tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text.substring(Math.max(0, pos - 20), Math.min(pos, text.length())) + "<--[HERE]");
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
    }

    // Skips whitespace and tells whether c is next.
    private boolean at(char c) {
        skip();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!at(c))
            throw error("Expected '" + c + "'");
        pos++;
    }

    // After an element: true on ',', false on the closing character (consumed).
    private boolean more(char close) throws CommandSyntaxException {
        if (at(','))
            return ++pos > 0;
        expect(close);
        return false;
    }

    private String readString() throws CommandSyntaxException {
        if (at('"') || at('\''))
            return readQuoted();
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) && text.charAt(pos) < 128 || "_-.+".indexOf(text.charAt(pos)) >= 0))
            pos++;
        if (pos == start)
            throw error("Expected a key or value");
        return text.substring(start, pos);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote)
                return out.toString();
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                int simple = "\\\"'ntr".indexOf(c);
                if (simple < 0)
                    throw error("Invalid escape \\" + c);
                c = "\\\"'\n\t\r".charAt(simple);
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private Tag readValue() throws CommandSyntaxException {
        if (at('{')) {
            pos++;
            CompoundTag tag = new CompoundTag();
            if (at('}'))
                pos++;
            else
                do {
                    String key = readString();
                    expect(':');
                    tag.put(key, readValue());
                } while (more('}'));
            return tag;
        }
        if (at('['))
            return readList();
        if (at('"') || at('\''))
            return StringTag.valueOf(readQuoted());
        return typed(readString());
    }

    /**
     * Hexadecimal or binary literals, underscores between digits and signed or unsigned suffixes
     * such as ub do not match NUMBER, so they come back as strings. The game's SNBT parser reads
     * them as numbers.
     */
    private static Tag typed(String token) {
        Matcher m = NUMBER.matcher(token);
        if (m.matches()) {
            String digits = token.substring(0, token.length() - (m.group(1) != null ? m.group(2) : m.group(3)).length());
            try {
                if (m.group(1) != null)
                    return switch (m.group(2).toLowerCase()) {
                        case "b" -> ByteTag.valueOf(Byte.parseByte(digits));
                        case "s" -> ShortTag.valueOf(Short.parseShort(digits));
                        case "l" -> LongTag.valueOf(Long.parseLong(digits));
                        default -> IntTag.valueOf(Integer.parseInt(digits));
                    };
                if (m.group(3).equalsIgnoreCase("f"))
                    return FloatTag.valueOf(Float.parseFloat(digits));
                if (!m.group(3).isEmpty() || token.contains("."))
                    return DoubleTag.valueOf(Double.parseDouble(digits));
            } catch (NumberFormatException ignored) {
                // an out-of-range number stays a string
            }
        }
        if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false"))
            return ByteTag.valueOf(token.equalsIgnoreCase("true"));
        return StringTag.valueOf(token);
    }

    private Tag readList() throws CommandSyntaxException {
        pos++;
        skip();
        char kind = pos + 1 < text.length() && text.charAt(pos + 1) == ';' ? text.charAt(pos) : 0;
        pos += kind != 0 ? 2 : 0;
        ListTag list = new ListTag();
        if (at(']'))
            pos++;
        else
            do {
                list.add(readValue());
            } while (more(']'));
        if (kind == 0)
            return list;
        long[] values = new long[list.size()];
        for (int i = 0; i < values.length; i++) {
            Tag value = list.get(i);
            if (!(value instanceof ByteTag || value instanceof ShortTag || value instanceof IntTag || value instanceof LongTag))
                throw error("Array element is not an integer: " + value);
            values[i] = value.asLong().orElseThrow();
        }
        return switch (kind) {
            case 'B' -> {
                byte[] data = new byte[values.length];
                for (int i = 0; i < data.length; i++)
                    data[i] = (byte) values[i];
                yield new ByteArrayTag(data);
            }
            case 'I' -> new IntArrayTag(java.util.Arrays.stream(values).mapToInt(v -> (int) v).toArray());
            case 'L' -> new LongArrayTag(values);
            default -> throw error("Invalid array type '" + kind + "'");
        };
    }
}
