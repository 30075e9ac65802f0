/* Stand-in for GameRenderer (Minecraft 26.1 client): owns the main render target (854x480). */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class GameRenderer {
    private final RenderTarget mainTarget = new RenderTarget(854, 480);

    public RenderTarget mainRenderTarget() {
        return mainTarget;
    }
}
