/*
 * Answers whether another mod is loaded, so world generation can adapt to the mods present.
 */
package com.github.fnar.forge;

@FunctionalInterface
public interface ModLoader {
    boolean isModLoaded(String modId);
}
