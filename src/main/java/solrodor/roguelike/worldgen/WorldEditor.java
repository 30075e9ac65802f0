/*
 * The dungeon code's view of a world: block reads and writes at roguelike coordinates, containers
 * and special blocks, biomes, seeded randomness and the treasure registry. getSeed(Coord) mixes
 * the world seed with a position, so the same spot always gets the same seed.
 */
package solrodor.roguelike.worldgen;

import com.github.fnar.forge.ModLoader;
import com.github.fnar.minecraft.block.BlockType;
import com.github.fnar.minecraft.block.Material;
import com.github.fnar.minecraft.block.SingleBlockBrush;
import com.github.fnar.minecraft.block.decorative.PlantType;
import com.github.fnar.minecraft.block.decorative.Skull;
import com.github.fnar.minecraft.block.spawner.Spawner;
import com.github.fnar.minecraft.item.RldItemStack;
import com.github.fnar.minecraft.world.BiomeTag;

import solrodor.roguelike.treasure.TreasureChest;
import solrodor.roguelike.treasure.TreasureManager;

import java.util.List;
import java.util.Map;
import java.util.Random;

public interface WorldEditor {
    boolean setBlock(Coord coord, SingleBlockBrush brush, boolean fillAir, boolean replaceSolid);

    int getSurfaceGroundY(Coord coord);

    boolean isSolidBlock(Coord coord);

    boolean isOpaqueBlock(Coord coord);

    boolean isOpaqueCubeBlock(Coord coord);

    boolean isAirBlock(Coord coord);

    boolean isBlockOfTypeAt(BlockType type, Coord coord);

    boolean isMaterialAt(Material material, Coord coord);

    Random getRandom();

    Random getRandom(Coord coord);

    long getSeed();

    // Each coordinate is spread by its own large odd multiplier before mixing with the world seed.
    default long getSeed(Coord coord) {
        long mixed = getSeed() ^ (coord.getX() * 0x9E3779B97F4A7C15L)
                ^ (coord.getY() * 0xC2B2AE3D27D4EB4FL) ^ (coord.getZ() * 0x165667B19E3779F9L);
        mixed = (mixed ^ (mixed >>> 33)) * 0xFF51AFD7ED558CCDL;
        return mixed ^ (mixed >>> 33);
    }

    void fillDown(Coord origin, BlockBrush brush);

    boolean isValidGroundBlock(Coord coord);

    Map<BlockType, Integer> getStats();

    boolean isValidPosition(SingleBlockBrush brush, Coord coord);

    Coord findNearestStructure(VanillaStructure type, Coord origin, int radius);

    void setItem(Coord coord, int slot, RldItemStack item);

    void setFlowerPotContent(Coord coord, PlantType plant);

    void setSkull(WorldEditor editor, Coord coord, Direction facing, Skull skull);

    void setLootTable(Coord coord, String table);

    int getCapacity(TreasureChest chest);

    boolean isEmptySlot(TreasureChest chest, int slot);

    TreasureManager getTreasureManager();

    int getDimension();

    boolean isBiomeTypeAt(BiomeTag tag, Coord coord);

    String getBiomeName(Coord coord);

    List<String> getBiomeTagNames(Coord coord);

    ModLoader getModLoader();

    void generateSpawner(Spawner spawner, Coord coord);
}
