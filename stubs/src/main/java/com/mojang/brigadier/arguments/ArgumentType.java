/* Stand-in for brigadier's ArgumentType (Minecraft 26.1 / Mojang brigadier): parses one word. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
