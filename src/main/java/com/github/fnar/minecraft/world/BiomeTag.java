/*
 * Biome kinds that dungeon settings select by. A biome has a tag when it carries a biome tag of
 * the same name, or through the aliases and climate rules of the native biome lookup.
 */
package com.github.fnar.minecraft.world;

public enum BiomeTag {
    CONIFEROUS, DENSE, SPARSE, MESA, HILLS, WATER, COLD, HOT, DRY, WET, FOREST
}
