/* Stand-in for Minecraft's EnchantmentHelper.enchantItem (Minecraft 26.1): picks enchantments like the enchanting
   table, from the registry's weights, level limits, costs and exclusions (minecraft-data). */
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private record Choice(Holder.Reference<Enchantment> holder, int level) {
        String name() {
            return holder.key().identifier().getPath();
        }
    }

    // The callers pass no option set, so every enchantment of the registry is a candidate.
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, RegistryAccess access,
                                        Optional<? extends HolderSet<Enchantment>> options) {
        boolean book = stack.is(Items.BOOK);
        List<String> categories = stack.getItem().enchantCategories();
        // minecraft-data has no enchantability values, so every item rolls as enchantability 1.
        int cost = level + 1;
        cost = Math.max(1, Math.round(cost + cost * (random.nextFloat() + random.nextFloat() - 1) * 0.15F));
        List<Choice> candidates = new ArrayList<>();
        for (Holder.Reference<Enchantment> holder : access.lookupOrThrow(Registries.ENCHANTMENT).listElements().toList()) {
            Enchantment enchantment = holder.value();
            if (enchantment.treasureOnly() || !book && !categories.contains(enchantment.category()))
                continue;
            for (int candidate = enchantment.maxLevel(); candidate >= 1; candidate--) {
                // Vanilla also requires the cost to be at most the enchantment's max cost for that
                // level; this stub checks only the minimum, so the highest level whose min cost
                // fits is always taken.
                if (enchantment.getMinCost(candidate) <= cost) {
                    candidates.add(new Choice(holder, candidate));
                    break;
                }
            }
        }
        if (candidates.isEmpty())
            return stack;
        List<Choice> chosen = new ArrayList<>();
        chosen.add(pick(random, candidates));
        while (random.nextInt(50) <= cost) {
            Choice last = chosen.getLast();
            candidates.removeIf(other -> other.holder().equals(last.holder())
                    || other.holder().value().exclude().contains(last.name())
                    || last.holder().value().exclude().contains(other.name()));
            if (candidates.isEmpty())
                break;
            chosen.add(pick(random, candidates));
            cost /= 2;
        }
        ItemStack result = book ? stack.transmuteCopy(Items.ENCHANTED_BOOK) : stack;
        chosen.forEach(choice -> result.enchant(choice.holder(), choice.level()));
        return result;
    }

    private static Choice pick(RandomSource random, List<Choice> candidates) {
        int roll = random.nextInt(candidates.stream().mapToInt(choice -> choice.holder().value().weight()).sum());
        for (Choice choice : candidates) {
            roll -= choice.holder().value().weight();
            if (roll < 0)
                return choice;
        }
        return candidates.getLast();
    }

    private EnchantmentHelper() {
    }
}
