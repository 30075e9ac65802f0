/*
 * A weighted loot provider: each draw gives an item stack chosen by the subclass, which uses the
 * quality, the loot tier it is made for, itself.
 */
package solrodor.roguelike.treasure.loot.provider;

import com.github.fnar.minecraft.item.RldItemStack;

import solrodor.roguelike.util.IWeighted;

import java.util.Random;

public abstract class LootItem implements IWeighted<RldItemStack> {
    private final int weight;

    protected LootItem(int weight, int quality) {
        this.weight = weight;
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
