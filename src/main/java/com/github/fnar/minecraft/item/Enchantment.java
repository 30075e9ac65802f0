/*
 * An enchantment at a level. Each effect's lowercased name is the enchantment's id, except
 * SWEEPING, which is sweeping edge.
 */
package com.github.fnar.minecraft.item;

/**
 * The constructor is private, so a caller gets an enchantment only through Effect.atLevel, for
 * example SHARPNESS.atLevel(3).
 */
public final class Enchantment {
    public enum Effect {
        PROTECTION, FIRE_PROTECTION, FEATHER_FALLING, BLAST_PROTECTION, PROJECTILE_PROTECTION,
        RESPIRATION, AQUA_AFFINITY, THORNS, DEPTH_STRIDER, FROST_WALKER, BINDING_CURSE, SHARPNESS,
        SMITE, BANE_OF_ARTHROPODS, KNOCKBACK, FIRE_ASPECT, LOOTING, SWEEPING, EFFICIENCY,
        SILK_TOUCH, UNBREAKING, FORTUNE, POWER, PUNCH, FLAME, INFINITY, LUCK_OF_THE_SEA, LURE,
        MENDING, VANISHING_CURSE;

        /**
         * The level is stored as given; nothing here checks it against a range.
         */
        public Enchantment atLevel(int level) {
            return new Enchantment(this, level);
        }
    }

    private final Effect effect;
    private final int level;

    /**
     * Both fields are final, so an enchantment is immutable.
     */
    private Enchantment(Effect effect, int level) {
        this.effect = effect;
        this.level = level;
    }

    public Effect getEffect() {
        return effect;
    }

    public int getLevel() {
        return level;
    }
}
