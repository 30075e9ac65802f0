/* Stand-in for Minecraft's potion registry (Minecraft 26.1). minecraft-data has no potion list, so the vanilla
   potion ids are listed here: the four base potions, then each potion with its effects and whether
   it has long_ and strong_ variants. Durations are simplified (3600 ticks, long 9600, strong 1800
   at amplifier 1, instant effects 1 tick). */
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffectInstance;

public record Potion(String name, List<MobEffectInstance> effects) {
    private static final String POTIONS = "water mundane thick awkward night_vision=night_vision:L"
            + " invisibility=invisibility:L leaping=jump_boost:LS fire_resistance=fire_resistance:L"
            + " swiftness=speed:LS slowness=slowness:LS turtle_master=slowness,resistance:LS"
            + " water_breathing=water_breathing:L healing=instant_health:S harming=instant_damage:S"
            + " poison=poison:LS regeneration=regeneration:LS strength=strength:LS weakness=weakness:L"
            + " luck=luck slow_falling=slow_falling:L wind_charged=wind_charged weaving=weaving"
            + " oozing=oozing infested=infested";

    public static void bootstrap(MappedRegistry<Potion> registry) {
        for (String entry : POTIONS.split(" ")) {
            String[] parts = entry.split("[=:]");
            register(registry, parts[0], parts, 3600, 0);
            String variants = parts.length > 2 ? parts[2] : "";
            if (variants.contains("L"))
                register(registry, "long_" + parts[0], parts, 9600, 0);
            if (variants.contains("S"))
                register(registry, "strong_" + parts[0], parts, 1800, 1);
        }
    }

    private static void register(MappedRegistry<Potion> registry, String name, String[] parts, int duration,
                                 int amplifier) {
        List<MobEffectInstance> effects = new ArrayList<>();
        if (parts.length > 1) {
            for (String effect : parts[1].split(",")) {
                effects.add(new MobEffectInstance(
                        BuiltInRegistries.MOB_EFFECT.get(Identifier.withDefaultNamespace(effect)).orElseThrow(),
                        effect.startsWith("instant") ? 1 : duration, amplifier));
            }
        }
        registry.register(Identifier.withDefaultNamespace(name), new Potion(name, List.copyOf(effects)));
    }
}
