/*
 * A tool of some quality (wooden unless set).
 */
package com.github.fnar.minecraft.item;

import solrodor.roguelike.treasure.loot.Quality;

/**
 * The tool type is fixed at construction, while quality can still change. The family is always
 * TOOL.
 */
public class Tool extends RldBaseItem {
    private final ToolType toolType;
    /**
     * Starts as WOOD, so a tool built without withQuality or iron() is wooden.
     */
    private Quality quality = Quality.WOOD;

    public Tool(ToolType toolType) {
        this.toolType = toolType;
    }

    public Tool withQuality(Quality quality) {
        this.quality = quality;
        return this;
    }

    /**
     * Sets IRON and returns this same tool, so it chains after the constructor.
     */
    public Tool iron() {
        return withQuality(Quality.IRON);
    }

    public ToolType getToolType() {
        return toolType;
    }

    public Quality getQuality() {
        return quality;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.TOOL;
    }
}
