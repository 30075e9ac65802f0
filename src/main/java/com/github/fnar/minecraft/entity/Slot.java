/*
 * The equipment slots a generated mob can carry items in.
 */
package com.github.fnar.minecraft.entity;

public enum Slot {
    MAINHAND, OFFHAND, HEAD, CHEST, LEGS, FEET
}
