/* Stand-in for brigadier's CommandDispatcher (Minecraft 26.1 / Mojang brigadier): runs space-separated input. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    // Each word matches a literal child first, else the first argument child that parses it.
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Input is split at runs of spaces and quoted strings are not read, unlike brigadier,
        // whose StringReader parses quotes for quotable arguments.
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split(" +");
        for (String word : words) {
            CommandNode<S> next = node.getChildren().get(word);
            if (next != null && next.getType() == null) {
                node = next;
                continue;
            }
            next = null;
            CommandSyntaxException failure = null;
            for (CommandNode<S> child : node.getChildren().values()) {
                if (child.getType() == null)
                    continue;
                try {
                    arguments.put(child.getName(), child.getType().parse(word));
                    next = child;
                    break;
                } catch (CommandSyntaxException e) { failure = e; }
            }
            if (next == null)
                throw failure != null ? failure : new CommandSyntaxException("Unknown command at '" + word + "': " + input);
            node = next;
        }
        if (node == root || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
