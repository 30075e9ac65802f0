/*
 * Declares the single operation a world-generation filter performs: changing the world through a
 * WorldEditor inside given bounds, styled by a Theme.
 */
package solrodor.roguelike.worldgen.filter;

import solrodor.roguelike.theme.Theme;
import solrodor.roguelike.worldgen.Bounded;
import solrodor.roguelike.worldgen.WorldEditor;

public interface IFilter {

    /**
     * Performs an operation on the world on a given location
     *
     * @param editor editor instance to use
     * @param theme  theme to use for the filter
     * @param bounds bounds to operate on
     */
    void apply(WorldEditor editor, Theme theme, Bounded bounds);
}
