/* Stand-in for Minecraft's ItemEnchantments component (Minecraft 26.1): enchantment ids with their levels. */
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Identifier, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    public ItemEnchantments {
        Map<Identifier, Integer> copy = new LinkedHashMap<>();
        levels.forEach((id, level) -> {
            // Vanilla throws for levels outside 0..255; here levels below 1 are dropped and higher
            // ones capped at 255.
            if (level > 0)
                copy.put(id, Math.min(level, 255));
        });
        levels = Collections.unmodifiableMap(copy);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return levels.getOrDefault(enchantment.unwrapKey().orElseThrow().identifier(), 0);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public ItemEnchantments with(Holder<Enchantment> enchantment, int level) {
        Map<Identifier, Integer> copy = new LinkedHashMap<>(levels);
        copy.put(enchantment.unwrapKey().orElseThrow().identifier(), level);
        return new ItemEnchantments(copy);
    }
}
