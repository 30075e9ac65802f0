/*
 * The monsters that get a full roguelike profile, each with the mob type it spawns as.
 */
package solrodor.roguelike.monster;

import com.github.fnar.minecraft.block.spawner.MobType;

public enum MonsterProfileType {
    ZOMBIE(MobType.ZOMBIE),
    ZOMBIE_VILLAGER(MobType.ZOMBIE_VILLAGER),
    HUSK(MobType.HUSK),
    PIG_ZOMBIE(MobType.ZOMBIE_PIGMAN),
    VINDICATOR(MobType.VINDICATOR),
    SKELETON(MobType.SKELETON),
    WITHER_SKELETON(MobType.WITHER_SKELETON),
    WITCH(MobType.WITCH),
    EVOKER(MobType.EVOKER);

    private final MobType mobType;

    MonsterProfileType(MobType mobType) {
        this.mobType = mobType;
    }

    public MobType getMobType() {
        return mobType;
    }
}
