/*
 * A weighted loot entry for one item: a draw gives a stack of it with a count from min to max.
 * The second constructor argument is the item's old metadata value. The current item already
 * names its variant (the pufferfish passes its old fish value 3), so it is not written as damage.
 */
package solrodor.roguelike.treasure.loot;

import com.github.fnar.minecraft.item.RldItem;
import com.github.fnar.minecraft.item.RldItemStack;

import solrodor.roguelike.util.IWeighted;

import java.util.Random;

public class MinecraftItemLootItem implements IWeighted<RldItemStack> {
    private final RldItem item;
    private final int min;
    private final int max;
    private final int weight;

    public MinecraftItemLootItem(RldItem item, int meta, int min, int max, int weight) {
        if (min < 0 || max < min) {
            throw new IllegalArgumentException("Bad loot count range " + min + ".." + max);
        }
        this.item = item;
        this.min = min;
        this.max = max;
        this.weight = weight;
    }

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public RldItemStack get(Random rand) {
        return new RldItemStack(item, min + rand.nextInt(max - min + 1));
    }
}
