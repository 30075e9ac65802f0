/*
 * One entry of a spawner: an entity name (legacy or current, bare or namespaced), extra entity
 * NBT as SNBT, a weight, and whether spawned mobs get the equipment of their monster profile.
 * generateMob builds the mob model whose items the spawned entity carries.
 */
package com.github.fnar.minecraft.block.spawner;

import solrodor.roguelike.monster.Mob;
import solrodor.roguelike.monster.MonsterProfileType;

import java.util.Random;

public class SpawnPotential {
    // Spawner data is built without a world at hand, so profiles use the normal difficulty.
    private static final int DIFFICULTY = 2;

    private final String name;
    private boolean equip = true;
    private String nbt = "{}";
    private int weight = 1;

    public SpawnPotential(String name) {
        this.name = name;
    }

    public SpawnPotential withEquip(boolean equip) {
        this.equip = equip;
        return this;
    }

    public SpawnPotential withNbt(String nbt) {
        this.nbt = nbt;
        return this;
    }

    public SpawnPotential withWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public String getName() {
        return name;
    }

    public String getNbt() {
        return nbt;
    }

    public int getWeight() {
        return weight;
    }

    // A mob whose name matches a MobType gets that type; with equipment on, a type that has a
    // monster profile is equipped by it for the dungeon level.
    public Mob generateMob(Random random, int level) {
        Mob mob = new Mob();
        String bare = name.substring(name.indexOf(':') + 1);
        for (MobType type : MobType.values()) {
            if (type.getName().equals(bare)) {
                mob = mob.withMobType(type);
                for (MonsterProfileType profile : MonsterProfileType.values()) {
                    if (equip && profile.getMobType() == type) {
                        mob = mob.apply(profile, level, DIFFICULTY, random);
                    }
                }
            }
        }
        return mob;
    }
}
