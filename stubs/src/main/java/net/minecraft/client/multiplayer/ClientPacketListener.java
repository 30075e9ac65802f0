/*
 * Stand-in for ClientPacketListener (Minecraft 26.1 client): the client's end of the stand-in's own
 * connection to a server in the same process (no network protocol). The server's side hands it one
 * bundle of packets per server tick into a short queue; the client applies one bundle per client
 * tick. What the client sends runs on the server thread through the server's task queue.
 */
package net.minecraft.client.multiplayer;

import com.mojang.logging.LogUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

public class ClientPacketListener {
    private static final long TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(30);
    private final MinecraftServer server;
    private final ServerGamePacketListenerImpl remote;
    private final BlockingQueue<CompoundTag> incoming = new ArrayBlockingQueue<>(2);
    private volatile boolean open = true;
    private SimpleContainer container;

    /** Attaches to the server's side of a player's connection. */
    public ClientPacketListener(MinecraftServer server, ServerGamePacketListenerImpl remote) {
        this.server = server;
        this.remote = remote;
        remote.setClient(this::receive);
    }

    // Server thread: waits while the client is two ticks behind; a client silent for 30 s is dropped.
    private void receive(CompoundTag bundle) {
        long deadline = System.nanoTime() + TIMEOUT_NANOS;
        try {
            while (open) {
                if (incoming.offer(bundle, 50, TimeUnit.MILLISECONDS)) return;
                if (System.nanoTime() > deadline) {
                    LogUtils.getLogger().warn("Client timed out");
                    open = false;
                    remote.disconnect();
                }
            }
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    public void send(Consumer<ServerGamePacketListenerImpl> packet) {
        if (open) server.execute(() -> packet.accept(remote));
    }

    /** The command without its leading slash. */
    public void sendCommand(String command) {
        send(connection -> connection.handleChatCommand(command));
    }

    public void disconnect() {
        if (!open) return;
        server.execute(remote::disconnect);
        open = false;
        incoming.clear();
    }

    /** Applies the next bundle, waiting up to millis for it; false when none came. */
    public boolean tick(long millis) throws InterruptedException {
        CompoundTag bundle = incoming.poll(millis, TimeUnit.MILLISECONDS);
        if (bundle == null) return false;
        for (Tag packet : bundle.getListOrEmpty("packets")) handle((CompoundTag) packet);
        return true;
    }

    private void handle(CompoundTag packet) {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        LocalPlayer player = minecraft.player;
        int slot = packet.getIntOr("slot", 0);
        switch (packet.getStringOr("type", "")) {
            case "teleport" -> player.snapTo(packet.getDoubleOr("x", 0), packet.getDoubleOr("y", 0), packet.getDoubleOr("z", 0),
                    packet.getFloatOr("yaw", 0), packet.getFloatOr("pitch", 0));
            case "entity" -> level.putEntity(packet.getIntOr("id", 0), packet.getCompoundOrEmpty("data"));
            case "remove_entity" -> level.removeEntity(packet.getIntOr("id", 0));
            case "block_entity" -> level.putBlockEntity(packet.getStringOr("block", "minecraft:air"), packet.getCompoundOrEmpty("data"));
            case "remove_block_entity" -> level.removeBlockEntity(BlockPos.of(packet.getLongOr("pos", 0)));
            case "inventory_slot" -> player.getInventory().setItem(slot, item(level, packet));
            case "open_screen" -> {
                container = new SimpleContainer(packet.getIntOr("size", 0));
                ChestMenu menu = new ChestMenu(packet.getIntOr("container", 0), player.getInventory(), container);
                player.containerMenu = menu;
                minecraft.gui.setScreen(new AbstractContainerScreen<>(menu, Component.translatable("container.chest")));
            }
            case "container_slot" -> {
                if (container != null) container.setItem(slot, item(level, packet));
            }
            case "close_container" -> {
                container = null;
                player.containerMenu = player.inventoryMenu;
                minecraft.gui.setScreen(null);
            }
            default -> {
                // chat lines and particles: the server's side of the connection logs them
            }
        }
    }

    private static ItemStack item(ClientLevel level, CompoundTag packet) {
        return ItemStack.OPTIONAL_CODEC.parse(level.registryAccess().createSerializationContext(NbtOps.INSTANCE),
                packet.get("item")).result().orElse(ItemStack.EMPTY);
    }
}
