/* Stand-in for Minecraft's AttributeModifier (Minecraft 26.1): id, amount and operation
   (add_value, add_multiplied_base or add_multiplied_total). */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

public record AttributeModifier(Identifier id, double amount, String operation) {
}
