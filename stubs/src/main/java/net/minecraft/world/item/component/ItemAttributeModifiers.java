/* Stand-in for Minecraft's ItemAttributeModifiers component (Minecraft 26.1): attribute id, modifier and slot group. */
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public record Entry(Identifier attribute, AttributeModifier modifier, String slot) {
    }
}
