/*
 * Stand-in for Minecraft's BlockState (Minecraft 26.1): one canonical instance per block and property
 * combination, numbered like minecraft-data's state ids (last property varies fastest), so setValue
 * and CODEC return the shared instance.
 */
package net.minecraft.world.level.block.state;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private static final Codec<Map<String, String>> PROPERTIES = Codec.unboundedMap(Codec.STRING, Codec.STRING);

    // The compound form {Name: "minecraft:oak_stairs", Properties: {facing: "north", ...}}.
    public static final Codec<BlockState> CODEC = new Codec<>() {
        public <T> DataResult<T> encode(BlockState state, DynamicOps<T> ops, T prefix) {
            Map<T, T> values = new LinkedHashMap<>();
            state.properties.forEach(p -> values.put(ops.createString(p.getName()), ops.createString(state.valueName(p))));
            Map<T, T> map = new LinkedHashMap<>();
            map.put(ops.createString("Name"), ops.createString(BuiltInRegistries.BLOCK.getKey(state.block).toString()));
            if (!values.isEmpty()) {
                map.put(ops.createString("Properties"), ops.createMap(values));
            }
            return DataResult.success(ops.createMap(map));
        }

        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            return ops.get(input, "Name").flatMap(ops::getStringValue).flatMap(name -> {
                Block block = BuiltInRegistries.BLOCK.getValue(Identifier.tryParse(name));
                BlockState state = block == null ? null : block.defaultBlockState();
                // As in the game, property names the block lacks are skipped; a bad value is an error.
                for (Map.Entry<String, String> entry : ops.get(input, "Properties").flatMap(p -> PROPERTIES.parse(ops, p))
                        .result().orElse(Map.of()).entrySet()) {
                    Property<?> property = state == null ? null : block.getStateDefinition().getProperty(entry.getKey());
                    state = property == null ? state : state.parse(property, entry.getValue());
                }
                BlockState result = state;
                return result == null ? DataResult.error(() -> "Bad block state " + input) : DataResult.success(Pair.of(result, input));
            });
        }
    };

    private final Block block;
    private final List<Property<?>> properties;
    private final int index;
    private final int[] valueIndices;

    public BlockState(Block block, List<Property<?>> properties, int index) {
        this.block = block;
        this.properties = properties;
        this.index = index;
        this.valueIndices = new int[properties.size()];
        int rest = index;
        for (int i = properties.size() - 1; i >= 0; i--) {
            int count = properties.get(i).getPossibleValues().size();
            valueIndices[i] = rest % count;
            rest /= count;
        }
    }

    public Block getBlock() {
        return block;
    }

    public boolean hasProperty(Property<?> property) {
        return properties.contains(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        return (T) property.getPossibleValues().get(valueIndices[position(property)]);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int position = position(property);
        int wanted = property.getPossibleValues().indexOf(value);
        if (wanted < 0) {
            throw new IllegalArgumentException("Cannot set " + property.getName() + " to " + value + " on " + this);
        }
        int stride = 1;
        for (int i = properties.size() - 1; i > position; i--) {
            stride *= properties.get(i).getPossibleValues().size();
        }
        return block.getStateDefinition().getPossibleStates().get(index + (wanted - valueIndices[position]) * stride);
    }

    private int position(Property<?> property) {
        int position = properties.indexOf(property);
        if (position < 0) {
            throw new IllegalArgumentException("Cannot use property " + property + " as it does not exist in " + block);
        }
        return position;
    }

    // Null when the text is no value of the property.
    private <T extends Comparable<T>> BlockState parse(Property<T> property, String text) {
        return property.getValue(text).map(value -> setValue(property, value)).orElse(null);
    }

    private <T extends Comparable<T>> String valueName(Property<T> property) {
        return property.getName(getValue(property));
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean isAir() {
        return block.isAir();
    }

    // The game's legacy "solid": here every block whose minecraft-data bounding box is "block".
    public boolean isSolid() {
        return block.hasCollision();
    }

    public boolean canOcclude() {
        return block.canOcclude();
    }

    public boolean isSolidRender() {
        return block.isSolidRender();
    }

    public boolean hasBlockEntity() {
        return block.hasBlockEntity();
    }

    public FluidState getFluidState() {
        FluidState own = block.getFluidState();
        if (own.isEmpty() && hasProperty(BlockStateProperties.WATERLOGGED) && getValue(BlockStateProperties.WATERLOGGED)) {
            return Fluids.WATER.defaultFluidState();
        }
        return own;
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    // Plain rule: blocks without collision (plants, torches, rails...) need a solid block below.
    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return isSolid() || isAir() || !getFluidState().isEmpty() || level.getBlockState(pos.below()).isSolid();
    }

    /**
     * Only a full cube or an empty shape here, unlike Minecraft, where slabs, stairs, fences and
     * other partial blocks return their own shapes.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return isSolid() ? Shapes.block() : Shapes.empty();
    }

    @Override
    public String toString() {
        if (properties.isEmpty()) {
            return block.toString();
        }
        StringJoiner values = new StringJoiner(",", "[", "]");
        for (Property<?> property : properties) {
            values.add(property.getName() + "=" + valueName(property));
        }
        return block + values.toString();
    }
}
