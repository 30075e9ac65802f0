/*
 * A firework rocket: its flight length and explosions. Flight lengths and explosion shapes are
 * stored by position: a flight length's position is the flight duration, and the shapes follow
 * the vanilla explosion type order (small ball 0, large ball 1, star 2, creeper 3, burst 4).
 */
package com.github.fnar.minecraft.item;

import com.github.fnar.util.Color;

import java.util.ArrayList;
import java.util.List;

public class Firework extends RldBaseItem {
    public enum FlightLength {
        SHORT, MEDIUM, LONG
    }

    public static class Explosion {
        public enum Shape {
            SMALL_BALL, LARGE_BALL, STAR, CREEPER, BURST
        }

        private final List<Color> colors = new ArrayList<>();
        private Shape shape = Shape.SMALL_BALL;
        private boolean flicker;
        private boolean trail;

        public Explosion withShape(Shape shape) {
            this.shape = shape;
            return this;
        }

        public Explosion withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Explosion withFlicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Explosion withTrail(boolean trail) {
            this.trail = trail;
            return this;
        }

        public Shape getShape() {
            return shape;
        }

        public List<Color> getColors() {
            return colors;
        }

        public boolean hasFlicker() {
            return flicker;
        }

        public boolean hasTrail() {
            return trail;
        }
    }

    private final List<Explosion> explosions = new ArrayList<>();
    private FlightLength flightLength = FlightLength.SHORT;

    public Firework withFlightLength(FlightLength flightLength) {
        this.flightLength = flightLength;
        return this;
    }

    public Firework withExplosion(Explosion explosion) {
        explosions.add(explosion);
        return this;
    }

    public FlightLength getFlightLength() {
        return flightLength;
    }

    public List<Explosion> getExplosions() {
        return explosions;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.FIREWORK;
    }
}
