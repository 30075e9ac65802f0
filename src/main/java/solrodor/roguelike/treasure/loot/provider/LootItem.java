/*
 * A weighted loot provider: each draw gives an item stack chosen by the subclass. The quality is
 * the loot tier the provider was made for.
 */
package solrodor.roguelike.treasure.loot.provider;

import com.github.fnar.minecraft.item.RldItemStack;

import solrodor.roguelike.util.IWeighted;

import java.util.Random;

public abstract class LootItem implements IWeighted<RldItemStack> {
    private final int weight;
    protected final int quality;

    protected LootItem(int weight, int quality) {
        this.weight = weight;
        this.quality = quality;
    }

    public abstract RldItemStack getLootItem(Random rand);

    @Override
    public int getWeight() {
        return weight;
    }

    @Override
    public RldItemStack get(Random rand) {
        return getLootItem(rand);
    }
}
