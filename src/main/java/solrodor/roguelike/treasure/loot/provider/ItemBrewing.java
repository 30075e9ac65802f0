/*
 * Supplies a random brewing-related item stack for treasure loot. The constructor fills a weighted
 * randomizer once with fifteen entries, and each getLootItem call draws one of them using the
 * caller's Random. The set of entries never changes after construction.
 */
package solrodor.roguelike.treasure.loot.provider;

import com.github.fnar.minecraft.item.Ingredient;
import com.github.fnar.minecraft.item.RldItemStack;

import solrodor.roguelike.treasure.loot.MinecraftItemLootItem;
import solrodor.roguelike.util.WeightedRandomizer;

import java.util.Random;

public class ItemBrewing extends LootItem {
    /**
     * Filled only in the constructor; getLootItem only reads from it, so every draw comes from the
     * same fifteen entries.
     */
    private final WeightedRandomizer<RldItemStack> items;

    public ItemBrewing(int weight, int quality) {
        super(weight, quality);

        items = new WeightedRandomizer<>();

        items.add(new MinecraftItemLootItem(Ingredient.Type.SPIDER_EYE.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.BLAZE_POWDER.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.MAGMA_CREAM.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.GHAST_TEAR.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.NETHER_WART.asItem(), 0, 1, 3, 1));

        items.add(new MinecraftItemLootItem(Ingredient.Type.REDSTONE.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.GLOWSTONE_DUST.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.SUGAR.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.GLISTERING_MELON_SLICE.asItem(), 0, 1, 3, 1));

        items.add(new MinecraftItemLootItem(Ingredient.Type.FERMENTED_SPIDER_EYE.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.BROWN_MUSHROOM.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.RED_MUSHROOM.asItem(), 0, 1, 3, 1));
        items.add(new MinecraftItemLootItem(Ingredient.Type.RABBIT_FOOT.asItem(), 0, 1, 3, 1));
        // Unlike every other ingredient here, the pufferfish entry passes 3 rather than 0 as its
        // second argument.
        items.add(new MinecraftItemLootItem(Ingredient.Type.PUFFERFISH.asItem(), 3, 1, 3, 1));

        // Glass bottles are the only entry with 3 and 12 in place of 1 and 3, kept apart from the
        // ingredient groups above.
        items.add(new MinecraftItemLootItem(Ingredient.Type.GLASS_BOTTLE.asItem(), 0, 3, 12, 1));
    }

    @Override
    public RldItemStack getLootItem(Random rand) {
        // The pick is delegated to the randomizer with rand, so the result follows the caller's
        // random sequence.
        return items.get(rand);
    }
}
