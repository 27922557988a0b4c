// Stand-in for brigadier's com.mojang.brigadier.CommandDispatcher: registers command trees and runs command lines through them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) { roots.add(command); return command; }

    /** Walks the tree word by word: the first child the source may use that reads the word wins. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        List<ArgumentBuilder<S, ?>> nodes = roots;
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> last = null;
        while (reader.canRead()) {
            CommandSyntaxException error = null;
            ArgumentBuilder<S, ?> matched = null;
            int start = reader.getCursor();
            // Children are tried in the order they were added, and the first that parses wins.
            // Brigadier instead tries only the literal child matching the word, or else every
            // argument child, and compares their parses.
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (!node.getRequirement().test(source)) continue;
                try {
                    Object value = node.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", input, reader.getCursor());
                    if (value != null) arguments.put(node.getName(), value);
                    matched = node;
                    break;
                } catch (CommandSyntaxException e) {
                    if (error == null || !(node instanceof LiteralArgumentBuilder)) error = e;
                    reader.setCursor(start);
                }
            }
            if (matched == null) throw error != null && !error.getMessage().equals("Unknown command") ? error : unknown(input, start);
            last = matched;
            nodes = matched.getChildren();
            if (reader.canRead()) reader.skip();
        }
        if (last == null || last.getCommand() == null) throw unknown(input, input.length());
        return last.getCommand().run(new CommandContext<>(source, arguments));
    }
    private static CommandSyntaxException unknown(String input, int cursor) {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error", input, cursor);
    }
}
