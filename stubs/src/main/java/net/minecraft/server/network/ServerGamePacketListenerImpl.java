/*
 * Stand-in for ServerGamePacketListenerImpl (Minecraft 26.1): a player's connection on the server.
 * There is no network: what the player receives (chat and action-bar lines, particles, teleports)
 * is logged as "[name] ..." lines. When a client is attached (the stand-in client, in the same
 * process), every server tick ends with one bundle of packets (CompoundTags) for it: those lines,
 * and the entities and block entities near the player, its inventory and its open container, each
 * sent when it changed. A full client queue holds the server back, as a TCP window would. The
 * handle* methods are the client's packets; they run on the server thread.
 */
package net.minecraft.server.network;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerGamePacketListenerImpl {
    private static final int ENTITY_RANGE = 64, CHUNK_RANGE = 4;
    private final ServerPlayer player;
    private volatile Consumer<CompoundTag> client;
    private volatile boolean clientLoaded;
    private ListTag pending = new ListTag();
    private final Map<Integer, CompoundTag> sentEntities = new HashMap<>();
    private final Map<BlockPos, CompoundTag> sentBlockEntities = new HashMap<>();
    private final Map<Integer, Tag> sentSlots = new HashMap<>();
    private AbstractContainerMenu sentMenu;
    private int containerCounter;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Attaches the client that receives this connection's bundles (null detaches it). */
    public void setClient(Consumer<CompoundTag> client) {
        this.client = client;
    }

    private void send(String type, CompoundTag packet, String line) {
        if (line != null) LogUtils.getLogger().info("[{}] {}", player.getName().getString(), line);
        packet.putString("type", type);
        if (client != null) pending.add(packet);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        CompoundTag packet = new CompoundTag();
        packet.store("text", Component.CODEC, message);
        packet.putBoolean("overlay", overlay);
        send("chat", packet, (overlay ? "action bar: " : "chat: ") + message.getString());
    }

    public void sendParticles(ParticleOptions type, double x, double y, double z, int count) {
        CompoundTag packet = new CompoundTag();
        packet.putString("particle", type.toString());
        packet.putDouble("x", x);
        packet.putDouble("y", y);
        packet.putDouble("z", z);
        send("particle", packet, "particle " + type + " at " + x + " " + y + " " + z + " (count " + count + ")");
    }

    public void teleport(double x, double y, double z, float yaw, float pitch) {
        // The position changes at once; vanilla also waits for the client to confirm the teleport
        // before accepting its movement again.
        player.snapTo(x, y, z, yaw, pitch);
        CompoundTag packet = new CompoundTag();
        packet.putDouble("x", x);
        packet.putDouble("y", y);
        packet.putDouble("z", z);
        packet.putFloat("yaw", yaw);
        packet.putFloat("pitch", pitch);
        send("teleport", packet, "teleported to " + x + " " + y + " " + z);
    }

    public void handleAcceptPlayerLoad() {
        clientLoaded = true;
    }

    public boolean hasClientLoaded() {
        return clientLoaded;
    }

    public void handleChatCommand(String command) {
        player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    /** A right click on a block: posts RightClickBlock; unless cancelled, a container opens in a ChestMenu. */
    public InteractionResult handleUseItemOn(InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        if (PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit)))
            return InteractionResult.FAIL;
        if (!(player.level().getBlockEntity(pos) instanceof Container container)) return InteractionResult.PASS;
        // Any block entity that is a Container gets a ChestMenu here, whatever the block; vanilla
        // lets the block decide, so a furnace, for one, opens its own menu.
        player.containerMenu = new ChestMenu(++containerCounter, player.getInventory(), container);
        return InteractionResult.SUCCESS;
    }

    public void disconnect() {
        client = null;
        player.level().getServer().getPlayerList().remove(player);
    }

    /** Ends the server tick for this player: the changes since the last bundle go to the client. */
    public void flush() {
        Consumer<CompoundTag> target = client;
        if (target == null) return;
        ServerLevel level = player.level();
        var ops = level.registryAccess().createSerializationContext(NbtOps.INSTANCE);
        Set<Integer> entities = new HashSet<>();
        for (Entity entity : level.getEntitiesOfClass(Entity.class, player.getBoundingBox().inflate(ENTITY_RANGE))) {
            if (entity instanceof Player) continue;
            entities.add(entity.getId());
            CompoundTag data = entity.saveWithId();
            if (data.equals(sentEntities.put(entity.getId(), data))) continue;
            CompoundTag packet = new CompoundTag();
            packet.putInt("id", entity.getId());
            packet.put("data", data);
            send("entity", packet, null);
        }
        sentEntities.keySet().removeIf(id -> {
            if (entities.contains(id)) return false;
            CompoundTag packet = new CompoundTag();
            packet.putInt("id", id);
            send("remove_entity", packet, null);
            return true;
        });
        Set<BlockPos> blockEntities = new HashSet<>();
        int chunkX = (int) Math.floor(player.getX()) >> 4, chunkZ = (int) Math.floor(player.getZ()) >> 4;
        for (int x = chunkX - CHUNK_RANGE; x <= chunkX + CHUNK_RANGE; x++) {
            for (int z = chunkZ - CHUNK_RANGE; z <= chunkZ + CHUNK_RANGE; z++) {
                LevelChunk chunk = level.getChunkSource().getChunkNow(x, z);
                if (chunk == null) continue;
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    blockEntities.add(entity.getBlockPos());
                    CompoundTag data = entity.saveWithFullMetadata(level.registryAccess());
                    if (data.equals(sentBlockEntities.put(entity.getBlockPos(), data))) continue;
                    CompoundTag packet = new CompoundTag();
                    packet.putString("block", BuiltInRegistries.BLOCK.getKey(entity.getBlockState().getBlock()).toString());
                    packet.put("data", data);
                    send("block_entity", packet, null);
                }
            }
        }
        sentBlockEntities.keySet().removeIf(pos -> {
            if (blockEntities.contains(pos)) return false;
            CompoundTag packet = new CompoundTag();
            packet.putLong("pos", pos.asLong());
            send("remove_block_entity", packet, null);
            return true;
        });
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
            syncSlot(ops, "inventory_slot", slot, player.getInventory().getItem(slot));
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != sentMenu) {
            sentMenu = menu;
            sentSlots.keySet().removeIf(key -> key >= 1000);
            CompoundTag packet = new CompoundTag();
            packet.putInt("container", menu.containerId);
            packet.putInt("size", menu == player.inventoryMenu ? 0 : menu.slots.size() - 36);
            send(menu == player.inventoryMenu ? "close_container" : "open_screen", packet, null);
        }
        if (menu != player.inventoryMenu)
            for (int slot = 0; slot < menu.slots.size() - 36; slot++)
                syncSlot(ops, "container_slot", 1000 + slot, menu.getSlot(slot).getItem());
        CompoundTag bundle = new CompoundTag();
        bundle.put("packets", pending);
        pending = new ListTag();
        target.accept(bundle);
    }

    private void syncSlot(com.mojang.serialization.DynamicOps<Tag> ops, String type, int key, ItemStack stack) {
        Tag item = ItemStack.OPTIONAL_CODEC.encodeStart(ops, stack).getOrThrow();
        if (item.equals(sentSlots.put(key, item))) return;
        CompoundTag packet = new CompoundTag();
        packet.putInt("slot", key % 1000);
        packet.put("item", item);
        send(type, packet, null);
    }
}
