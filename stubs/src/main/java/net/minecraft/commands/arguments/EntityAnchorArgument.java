/* Stand-in for EntityAnchorArgument (Minecraft 26.1): the anchor (feet or eyes) a look-at is measured from. */
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    public enum Anchor {
        FEET, EYES
    }
}
