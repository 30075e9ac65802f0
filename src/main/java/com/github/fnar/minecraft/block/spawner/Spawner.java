/*
 * A spawner description: the weighted potentials it chooses its mobs from.
 */
package com.github.fnar.minecraft.block.spawner;

import java.util.List;

public class Spawner {
    private final List<SpawnPotential> potentials;

    public Spawner(List<SpawnPotential> potentials) {
        this.potentials = List.copyOf(potentials);
    }

    public List<SpawnPotential> getPotentials() {
        return potentials;
    }
}
