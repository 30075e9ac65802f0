/*
 * The tools. Fishing rods, shears and flint and steel come in one kind; the others are made in
 * every quality.
 */
package com.github.fnar.minecraft.item;

public enum ToolType {
    PICKAXE, AXE, SHOVEL, HOE, FISHING_ROD, SHEARS, FLINT_AND_STEEL
}
