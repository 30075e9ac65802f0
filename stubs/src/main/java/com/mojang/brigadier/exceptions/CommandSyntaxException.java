/* Stand-in for brigadier's CommandSyntaxException (Minecraft 26.1 / Mojang brigadier). */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
