/*
 * An RGB colour, used for dyed leather, potion tints and firework explosions.
 */
package com.github.fnar.util;

public final class Color {
    public static final Color BLUE = new Color(0, 0, 255);

    private final int rgb;

    public Color(int red, int green, int blue) {
        this.rgb = (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
    }

    public int asInt() {
        return rgb;
    }
}
