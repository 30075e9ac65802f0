/* Stand-in for Minecraft's PotionContents component (Minecraft 26.1): base potion, custom colour and custom effects. */
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Lacks Minecraft's fourth component, the optional custom name.
 */
public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor,
                             List<MobEffectInstance> customEffects) {
    public PotionContents {
        customEffects = List.copyOf(customEffects);
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(holder -> all.addAll(holder.value().effects()));
        all.addAll(customEffects);
        return all;
    }
}
