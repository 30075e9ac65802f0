/*
 * A potion: its base effect, drunk, splash or lingering (drunk unless set), possibly extended or
 * amplified, with an optional tint and extra custom effects. Each effect's lowercased name is a
 * potion id; EMPTY and LEVITATION have no potion of their own.
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.util.Color;

import java.util.ArrayList;
import java.util.List;

public class Potion extends RldBaseItem {
    public enum Form {
        REGULAR, SPLASH, LINGERING
    }

    public enum Effect {
        EMPTY, AWKWARD, MUNDANE, THICK, NIGHT_VISION, INVISIBILITY, LEAPING, FIRE_RESISTANCE,
        SWIFTNESS, SLOWNESS, TURTLE_MASTER, WATER_BREATHING, HEALING, HARMING, POISON, REGENERATION,
        STRENGTH, WEAKNESS, LUCK, SLOW_FALLING, LEVITATION
    }

    private final Effect effect;
    private final Form form;
    private final List<com.github.fnar.minecraft.Effect> effects = new ArrayList<>();
    private boolean extended;
    private boolean amplified;
    private Color color;

    public Potion(Effect effect) {
        this(effect, Form.REGULAR);
    }

    public Potion(Effect effect, Form form) {
        this.effect = effect;
        this.form = form;
    }

    public Potion withExtension(boolean extended) {
        this.extended = extended;
        return this;
    }

    public Potion withAmplification(boolean amplified) {
        this.amplified = amplified;
        return this;
    }

    public Potion withAmplification() {
        return withAmplification(true);
    }

    public Potion withColor(Color color) {
        this.color = color;
        return this;
    }

    public Potion withEffect(com.github.fnar.minecraft.Effect custom) {
        effects.add(custom);
        return this;
    }

    public Form getForm() {
        return form;
    }

    public Effect getEffect() {
        return effect;
    }

    public boolean isExtended() {
        return extended;
    }

    public boolean isAmplified() {
        return amplified;
    }

    public Color getColor() {
        return color;
    }

    public List<com.github.fnar.minecraft.Effect> getEffects() {
        return effects;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.POTION;
    }
}
