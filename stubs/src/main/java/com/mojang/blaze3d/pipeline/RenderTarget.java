/* Stand-in for RenderTarget (Mojang blaze3d): a frame buffer of a size; nothing is drawn into it. */
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public final int width;
    public final int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
