/*
 * The status effects a custom potion can carry. The constants are declared in the order of the
 * legacy numeric mob-effect ids, so the id is the position plus one (SPEED is 1, POISON is 19).
 */
package com.github.fnar.minecraft;

public enum EffectType {
    SPEED, SLOWNESS, HASTE, MINING_FATIGUE, STRENGTH, INSTANT_HEALTH, INSTANT_DAMAGE, JUMP_BOOST,
    NAUSEA, REGENERATION, RESISTANCE, FIRE_RESISTANCE, WATER_BREATHING, INVISIBILITY, BLINDNESS,
    NIGHT_VISION, HUNGER, WEAKNESS, POISON, WITHER, HEALTH_BOOST, ABSORPTION, SATURATION, GLOWING,
    LEVITATION, LUCK, BAD_LUCK;

    public int getEffectID() {
        return ordinal() + 1;
    }
}
