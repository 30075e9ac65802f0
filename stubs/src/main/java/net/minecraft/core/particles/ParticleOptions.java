/* Stand-in for Minecraft's ParticleOptions (Minecraft 26.1): what ServerLevel.sendParticles takes. */
package net.minecraft.core.particles;

public interface ParticleOptions {
}
