/* Stand-in for Minecraft's LootTable (Minecraft 26.1): a few plain chest tables of weighted entries with count
   ranges; fill puts the rolls into random empty slots, repeatably for a non-zero seed. */
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final int minRolls, maxRolls;
    // Each entry: item path, weight, minimum count, maximum count.
    private final List<String[]> entries = new ArrayList<>();
    private int totalWeight;

    private LootTable(int minRolls, int maxRolls, String spec) {
        this.minRolls = minRolls;
        this.maxRolls = maxRolls;
        for (String entry : spec.split(",")) {
            String[] parts = entry.split(" ");
            entries.add(parts);
            totalWeight += Integer.parseInt(parts[1]);
        }
    }

    public static void bootstrap(MappedRegistry<LootTable> registry) {
        register(registry, "simple_dungeon", 3, 8, "saddle 20 1 1,golden_apple 15 1 1,name_tag 20 1 1,iron_ingot 10 1 4,"
                + "gold_ingot 5 1 4,bread 20 1 1,wheat 20 1 4,redstone 15 1 4,coal 15 1 4,bone 10 1 8,string 10 1 8");
        register(registry, "abandoned_mineshaft", 3, 6, "golden_apple 20 1 1,name_tag 30 1 1,iron_pickaxe 5 1 1,"
                + "bread 15 1 3,iron_ingot 10 1 5,lapis_lazuli 5 4 9,diamond 3 1 2,coal 10 3 8,rail 20 4 8,torch 15 1 16");
        register(registry, "stronghold_corridor", 2, 4, "ender_pearl 10 1 1,diamond 3 1 3,iron_ingot 10 1 5,"
                + "apple 15 1 3,iron_sword 5 1 1,iron_chestplate 5 1 1,iron_helmet 5 1 1,book 1 1 1");
    }

    private static void register(MappedRegistry<LootTable> registry, String name, int minRolls, int maxRolls, String spec) {
        registry.register(Identifier.withDefaultNamespace("chests/" + name), new LootTable(minRolls, maxRolls, spec));
    }

    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> result = new ArrayList<>();
        int rolls = minRolls + random.nextInt(maxRolls - minRolls + 1);
        for (int roll = 0; roll < rolls; roll++) {
            int pick = random.nextInt(totalWeight);
            for (String[] entry : entries)
                if ((pick -= Integer.parseInt(entry[1])) < 0) {
                    int min = Integer.parseInt(entry[2]);
                    result.add(new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(entry[0])),
                            min + random.nextInt(Integer.parseInt(entry[3]) - min + 1)));
                    break;
                }
        }
        return result;
    }

    // A seed of 0 means an unseeded roll, as in vanilla.
    public void fill(Container container, long seed) {
        RandomSource random = seed == 0 ? RandomSource.create() : RandomSource.create(seed);
        List<Integer> free = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++)
            if (container.getItem(slot).isEmpty())
                free.add(slot);
        for (int i = free.size() - 1; i > 0; i--)
            free.set(i, free.set(random.nextInt(i + 1), free.get(i)));
        List<ItemStack> items = getRandomItems(random);
        // Vanilla splits stacks to spread them over spare empty slots and warns when the container
        // overflows; here each stack takes one slot, and rolls beyond the free slots are dropped
        // silently.
        for (int i = 0; i < items.size() && i < free.size(); i++)
            container.setItem(free.get(i), items.get(i));
        container.setChanged();
    }
}
