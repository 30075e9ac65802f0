/* Stand-in for Minecraft's Slime (Minecraft 26.1), also used for magma cubes: a mob whose size scales its box;
   NBT "Size" holds size - 1 as in vanilla. */
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    private int size = 1;

    public Slime(EntityType<?> type, Level level) { super(type, level); }

    // The stand-in keeps no health, so resetHealth has nothing to reset.
    public void setSize(int size, boolean resetHealth) { this.size = Math.clamp(size, 1, 127); }

    @Override
    protected float scale() { return size; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Size", size - 1);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setSize(tag.getIntOr("Size", 0) + 1, false);
    }
}
