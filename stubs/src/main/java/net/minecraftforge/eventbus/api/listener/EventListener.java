/* Stand-in for EventListener (Forge EventBus 7): the handle addListener returns. */
package net.minecraftforge.eventbus.api.listener;

public interface EventListener {
}
