/*
 * The loot of a dungeon chest: brewing items, food, materials and gear, the gear of the quality
 * that matches the depth (0 wooden at the top level to 4 diamond at the bottom), precious
 * materials more likely the deeper the chest lies.
 */
package solrodor.roguelike.treasure.loot.provider;

import com.github.fnar.minecraft.item.Armour;
import com.github.fnar.minecraft.item.ArmourType;
import com.github.fnar.minecraft.item.Food;
import com.github.fnar.minecraft.item.Material;
import com.github.fnar.minecraft.item.RldItem;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.item.Tool;
import com.github.fnar.minecraft.item.ToolType;
import com.github.fnar.minecraft.item.Weapon;
import com.github.fnar.minecraft.item.WeaponType;

import solrodor.roguelike.treasure.loot.MinecraftItemLootItem;
import solrodor.roguelike.treasure.loot.Quality;
import solrodor.roguelike.util.WeightedRandomizer;

import java.util.Random;

/**
 * Fills a WeightedRandomizer once, at construction, with every possible dungeon-chest drop; each
 * getLootItem call then lets it pick one entry by weight and roll that entry's stack count. The
 * quality argument has two roles. Clamped to 0..4, it indexes Quality for the gear grade.
 * Unclamped, it widens the iron, gold and diamond count ranges and raises the gold and diamond
 * weights.
 */
public class DungeonLoot extends LootItem {
    private final WeightedRandomizer<RldItemStack> items = new WeightedRandomizer<>();

    public DungeonLoot(int weight, int quality) {
        super(weight, quality);
        // Quality 7 clamps to index 4, DIAMOND, and -3 clamps to index 0, WOOD, so
        // Quality.values() is never indexed out of range.
        Quality grade = Quality.values()[Math.clamp(quality, 0, 4)];
        items.add(new ItemBrewing(3, quality));
        add(Food.Type.BREAD.asItem(), 1, 4, 3);
        add(Food.Type.APPLE.asItem(), 1, 4, 2);
        add(Food.Type.COOKED_BEEF.asItem(), 1, 3, 2);
        add(Material.Type.COAL.asItem(), 2, 8, 2);
        add(Material.Type.IRON_INGOT.asItem(), 1, 2 + quality, 2);
        // At quality 0 the diamond weight is 0, so the randomizer never picks it. At quality 3,
        // gold draws 1 to 4 with weight 2 (3 / 2 truncates to 1) and diamond draws 1 to 2 with
        // weight 3.
        add(Material.Type.GOLD_INGOT.asItem(), 1, 1 + quality, 1 + quality / 2);
        add(Material.Type.DIAMOND.asItem(), 1, 1 + quality / 2, quality);
        add(new Weapon(WeaponType.SWORD).withQuality(grade), 1, 1, 1);
        add(new Tool(ToolType.PICKAXE).withQuality(grade), 1, 1, 1);
        // Each of the four armour pieces is a separate entry of weight 1.
        for (ArmourType type : new ArmourType[]{ArmourType.HELMET, ArmourType.CHESTPLATE, ArmourType.LEGGINGS, ArmourType.BOOTS}) {
            add(new Armour(type).withQuality(grade), 1, 1, 1);
        }
    }

    private void add(RldItem item, int min, int max, int weight) {
        items.add(new MinecraftItemLootItem(item, 0, min, max, weight));
    }

    @Override
    public RldItemStack getLootItem(Random rand) {
        return items.get(rand);
    }
}
