/* Stand-in for Minecraft's VoxelShape (Minecraft 26.1): only the empty shape and the full cube exist. */
package net.minecraft.world.phys.shapes;

public final class VoxelShape {
    private final boolean empty;

    VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public String toString() {
        return empty ? "VoxelShape[empty]" : "VoxelShape[block]";
    }
}
