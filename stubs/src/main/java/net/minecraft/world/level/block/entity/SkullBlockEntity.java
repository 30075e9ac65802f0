/* Stand-in for Minecraft's SkullBlockEntity (Minecraft 26.1): the block entity of skulls and heads; the stand-in
   keeps no profile or sound data. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SkullBlockEntity extends BlockEntity {
    public SkullBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
}
