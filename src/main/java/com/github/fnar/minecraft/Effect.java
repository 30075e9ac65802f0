/*
 * A custom status effect carried by a potion: its type, amplification and duration in seconds.
 */
package com.github.fnar.minecraft;

public final class Effect {
    private final EffectType type;
    private final int amplification;
    private final int duration;

    private Effect(EffectType type, int amplification, int duration) {
        this.type = type;
        this.amplification = amplification;
        this.duration = duration;
    }

    public static Effect newEffect(EffectType type, int amplification, int duration) {
        return new Effect(type, amplification, duration);
    }

    public EffectType getType() {
        return type;
    }

    public int getAmplification() {
        return amplification;
    }

    public int getDuration() {
        return duration;
    }
}
