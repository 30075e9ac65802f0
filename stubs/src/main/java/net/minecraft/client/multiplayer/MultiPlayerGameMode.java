/*
 * Stand-in for MultiPlayerGameMode (Minecraft 26.1 client): the player's block uses. A right click
 * posts Forge's RightClickBlock on the client and, unless cancelled, goes to the server.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        if (PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit)))
            return InteractionResult.FAIL;
        connection.send(remote -> remote.handleUseItemOn(hand, hit));
        return InteractionResult.SUCCESS;
    }
}
