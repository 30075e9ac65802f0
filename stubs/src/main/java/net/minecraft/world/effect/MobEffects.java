/* Stand-in for Minecraft's MobEffects holders (Minecraft 26.1), looked up in the effect registry. */
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only three effects are exposed, and they are looked up rather than registered, so loading this
 * class before the effect registry holds them throws.
 */
public final class MobEffects {
    public static final Holder<MobEffect> NIGHT_VISION = get("night_vision");
    public static final Holder<MobEffect> FIRE_RESISTANCE = get("fire_resistance");
    public static final Holder<MobEffect> POISON = get("poison");

    private static Holder<MobEffect> get(String name) {
        return BuiltInRegistries.MOB_EFFECT.get(Identifier.withDefaultNamespace(name)).orElseThrow();
    }

    private MobEffects() {
    }
}
