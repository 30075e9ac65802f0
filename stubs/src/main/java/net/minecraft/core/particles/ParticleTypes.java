/* Stand-in for Minecraft's ParticleTypes (Minecraft 26.1). */
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    /**
     * Only END_ROD is defined here, out of the game's many particle types.
     */
    public static final SimpleParticleType END_ROD = new SimpleParticleType(Identifier.withDefaultNamespace("end_rod"));

    private ParticleTypes() {
    }
}
