/* Stand-in for Minecraft's NbtAccounter (Minecraft 26.1): read limits; the stand-in reads without limits. */
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {
    }

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
