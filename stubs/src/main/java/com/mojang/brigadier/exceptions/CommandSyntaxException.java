// Stand-in for brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException: a command that could not be parsed, with where.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) { super(message, null, false, false); this.input = input; this.cursor = cursor; }

    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
