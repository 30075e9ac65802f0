/* Stand-in for Minecraft's NBT StringTag (Minecraft 26.1). */
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    public byte getId() { return TAG_STRING; }

    public StringTag copy() { return this; }

    public Optional<String> asString() { return Optional.of(value); }

    public String toString() { return quoteAndEscape(value); }

    // Double quotes unless the text holds a double quote and no single quote.
    public static String quoteAndEscape(String text) {
        char quote = text.indexOf('"') >= 0 && text.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(quote);
        for (char c : text.toCharArray())
            out.append(c == '\\' || c == quote ? "\\" + c : c == '\n' ? "\\n" : c == '\t' ? "\\t" : c == '\r' ? "\\r" : String.valueOf(c));
        return out.append(quote).toString();
    }
}
