/*
 * Stand-in for the host's own player commands (Minecraft 26.1 stand-in, console only): players
 * without a client join and act through them, as a real client's packets would.
 *   join <name> <x> <z>            joins a player standing on the surface of that column
 *   leave <name>
 *   break <name> <x> <y> <z>       posts BlockEvent.BreakEvent; unless cancelled the block becomes air
 *   place <name> <x> <y> <z> <id>  sets the block and posts BlockEvent.EntityPlaceEvent; a cancel undoes it
 *   use <name> <x> <y> <z>         a right click on the block (PlayerInteractEvent.RightClickBlock)
 * What the player then receives is logged by its connection.
 */
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public final class PlayerCommands {
    private interface Action {
        String run(CommandContext<CommandSourceStack> context, ServerPlayer player) throws CommandSyntaxException;
    }

    private PlayerCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        reg(dispatcher, "join", context -> {
            String name = word(context, "name");
            if (find(context, name) != null) return name + " is already here";
            ServerLevel level = context.getSource().getServer().overworld();
            ServerPlayer player = new ServerPlayer(level, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name)
                    .getBytes(StandardCharsets.UTF_8)), name);
            int x = number(context, "x"), z = number(context, "z");
            player.snapTo(x + 0.5, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z + 0.5, 0F, 0F);
            context.getSource().getServer().getPlayerList().placeNewPlayer(player);
            return name + " joined at " + player.getX() + " " + player.getY() + " " + player.getZ();
        }, "name", "x", "z");
        reg(dispatcher, "leave", on((context, player) -> {
            player.connection.disconnect();
            return "left";
        }), "name");
        reg(dispatcher, "break", on((context, player) -> {
            BlockPos pos = at(context);
            BlockState state = player.level().getBlockState(pos);
            if (BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(player.level(), pos, state, player)))
                return "breaking " + state + " at " + pos.toShortString() + " was cancelled";
            // The block is only replaced with air, with no drops and no game-mode checks, unlike a
            // break through Minecraft's player game mode, where a survival player's broken block
            // also drops its loot.
            player.level().setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return "broke " + state + " at " + pos.toShortString();
        }), "name", "x", "y", "z");
        reg(dispatcher, "place", on((context, player) -> {
            BlockPos pos = at(context);
            Identifier id = Identifier.tryParse(word(context, "block"));
            Block block = id == null ? null : BuiltInRegistries.BLOCK.getValue(id);
            if (block == null) throw new CommandSyntaxException("Unknown block " + word(context, "block"));
            ServerLevel level = player.level();
            BlockState old = level.getBlockState(pos);
            if (old.isSolid() || old.hasBlockEntity()) return "cannot place into " + old + " at " + pos.toShortString();
            level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL);
            if (BlockEvent.EntityPlaceEvent.BUS.post(new BlockEvent.EntityPlaceEvent(new BlockSnapshot(level, pos, old),
                    level.getBlockState(pos.below()), player))) {
                level.setBlock(pos, old, Block.UPDATE_ALL);
                return "placing " + id + " at " + pos.toShortString() + " was cancelled";
            }
            return "placed " + id + " at " + pos.toShortString();
        }), "name", "x", "y", "z", "block");
        reg(dispatcher, "use", on((context, player) -> {
            BlockPos pos = at(context);
            var result = player.connection.handleUseItemOn(InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
            if (!(player.containerMenu instanceof ChestMenu menu) || result != InteractionResult.SUCCESS)
                return "use at " + pos.toShortString() + ": " + result;
            StringBuilder items = new StringBuilder();
            for (int slot = 0; slot < menu.slots.size() - 36; slot++)
                if (!menu.getSlot(slot).getItem().isEmpty()) items.append(items.isEmpty() ? "" : ", ").append(menu.getSlot(slot).getItem());
            return "opened a container of " + (menu.slots.size() - 36) + " slots at " + pos.toShortString() + ": [" + items + "]";
        }), "name", "x", "y", "z");
    }

    /** A command on a player found by name. */
    private static Body on(Action action) {
        return context -> {
            ServerPlayer player = find(context, word(context, "name"));
            if (player == null) throw new CommandSyntaxException("No player named " + word(context, "name"));
            return player.getName().getString() + ": " + action.run(context, player);
        };
    }

    private interface Body {
        String run(CommandContext<CommandSourceStack> context) throws CommandSyntaxException;
    }

    private static void reg(CommandDispatcher<CommandSourceStack> dispatcher, String command, Body body, String... names) {
        ArgumentBuilder<CommandSourceStack, ?> last = Commands.argument(names[names.length - 1], StringArgumentType.word())
                .executes(context -> {
                    if (context.getSource().getEntity() != null) throw new CommandSyntaxException("Only the console may do this");
                    context.getSource().sendSystemMessage(Component.literal(body.run(context)));
                    return 1;
                });
        for (int i = names.length - 2; i >= 0; i--)
            last = Commands.argument(names[i], StringArgumentType.word()).then(last);
        dispatcher.register(Commands.literal(command).then(last));
    }

    private static String word(CommandContext<CommandSourceStack> context, String name) {
        return StringArgumentType.getString(context, name);
    }

    private static int number(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        try {
            return Integer.parseInt(word(context, name));
        } catch (NumberFormatException exception) {
            throw new CommandSyntaxException("Not a whole number: " + word(context, name));
        }
    }

    private static BlockPos at(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        return new BlockPos(number(context, "x"), number(context, "y"), number(context, "z"));
    }

    private static ServerPlayer find(CommandContext<CommandSourceStack> context, String name) {
        for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers())
            if (player.getName().getString().equals(name)) return player;
        return null;
    }
}
