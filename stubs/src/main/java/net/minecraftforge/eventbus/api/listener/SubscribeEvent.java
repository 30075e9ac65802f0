/*
 * Stand-in for SubscribeEvent (Forge EventBus 7): marks a static method of an
 * @Mod.EventBusSubscriber class that mod loading registers on the BUS of its parameter's type.
 */
package net.minecraftforge.eventbus.api.listener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {
}
