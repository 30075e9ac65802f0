/* Stand-in for MultiPlayerGameMode (Minecraft 26.1 client): sends the player's block uses to the given server side. */
package net.minecraft.client.multiplayer;

import java.util.function.BiFunction;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final BiFunction<InteractionHand, BlockHitResult, InteractionResult> server;

    public MultiPlayerGameMode(BiFunction<InteractionHand, BlockHitResult, InteractionResult> server) {
        this.server = server;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        return server.apply(hand, hit);
    }
}
