/* Stand-in for EntityRenderer (Minecraft 26.1 client): the renderer of one entity type; it draws nothing. */
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public class EntityRenderer<T extends Entity, S> {
}
