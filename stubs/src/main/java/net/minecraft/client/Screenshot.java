/*
 * Stand-in for Screenshot (Minecraft 26.1 client): nothing is rendered, so a screenshot is a blank
 * PNG of the target's size over downscale, written to <gameDirectory>/screenshots/<name>.
 */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.network.chat.Component;

public final class Screenshot {
    private Screenshot() {
    }

    public static void grab(File gameDirectory, String name, RenderTarget target, int downscale, Consumer<Component> callback) {
        File file = new File(new File(gameDirectory, "screenshots"), name);
        int scale = Math.max(1, downscale);
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(Math.max(1, target.width / scale), Math.max(1, target.height / scale), BufferedImage.TYPE_INT_RGB), "png", file);
            callback.accept(Component.translatable("screenshot.success", file.getName()));
        } catch (IOException exception) {
            callback.accept(Component.translatable("screenshot.failure", exception.getMessage()));
        }
    }
}
