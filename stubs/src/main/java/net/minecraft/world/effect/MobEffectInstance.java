/* Stand-in for Minecraft's MobEffectInstance (Minecraft 26.1): an effect holder with duration (ticks) and amplifier.
   CODEC uses the vanilla NBT shape {id, amplifier, duration}. */
package net.minecraft.world.effect;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;

public class MobEffectInstance {
    /**
     * Only id, amplifier and duration are read and written here. Vanilla's codec also carries
     * ambient, show_particles, show_icon and a hidden effect, which this stub drops.
     */
    public static final Codec<MobEffectInstance> CODEC =
            DataComponentType.codec(MobEffectInstance::save, MobEffectInstance::load);
    private final Holder<MobEffect> effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }

    public boolean is(Holder<MobEffect> other) {
        return effect.equals(other) || effect.unwrapKey().equals(other.unwrapKey());
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    private static Tag save(MobEffectInstance instance) {
        CompoundTag tag = new CompoundTag();
        tag.putString("id", instance.effect.unwrapKey().orElseThrow().identifier().toString());
        tag.putInt("amplifier", instance.amplifier);
        tag.putInt("duration", instance.duration);
        return tag;
    }

    private static MobEffectInstance load(Tag tag) {
        CompoundTag data = (CompoundTag) tag;
        String id = data.getStringOr("id", "");
        return new MobEffectInstance(BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(id))
                .orElseThrow(() -> new IllegalArgumentException("Unknown effect " + id)),
                data.getIntOr("duration", 0), data.getIntOr("amplifier", 0));
    }

    @Override
    public String toString() {
        return effect.unwrapKey().map(key -> key.identifier().toString()).orElse("?")
                + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
