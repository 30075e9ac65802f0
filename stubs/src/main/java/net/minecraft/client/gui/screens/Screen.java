/* Stand-in for Screen (Minecraft 26.1 client): an open screen with a title; nothing is drawn. */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;

    public Screen(Component title) {
        this.title = title;
    }
}
