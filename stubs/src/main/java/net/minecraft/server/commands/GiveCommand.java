// Stand-in for Minecraft 1.20.1's net.minecraft.server.commands.GiveCommand: "/give @s <item> [count]", to the player running it; what does not fit falls at its feet.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class GiveCommand {
    /** An item by its id, as "talrilia:light_3" or "redstone". */
    private static final ArgumentType<Item> ITEM = reader -> {
        int start = reader.getCursor();
        String id = reader.readUnquotedString();
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : "minecraft:" + id));
        if (item == null) throw new CommandSyntaxException("Unknown item '" + id + "'", reader.getString(), start);
        return item;
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the literal @s is accepted as the target, so the item always goes to the player
        // running the command; Minecraft's /give takes any player selector there.
        dispatcher.register(Commands.m_82127_("give").requires(source -> source.m_6761_(2)).then(Commands.m_82127_("@s")
                .then(Commands.m_82129_("item", ITEM).executes(c -> give(c, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400)).executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
    }
    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Item item = context.getArgument("item", Item.class);
        // The whole count goes into one stack, even past the item's stack size, where Minecraft
        // splits it into stacks of that size.
        ItemStack stack = new ItemStack(item, count);
        String name = stack.m_41786_().getString();
        if (!player.m_150109_().m_36054_(stack)) player.m_36176_(stack, false);
        context.getSource().m_81354_(Component.m_237113_("Gave " + count + " [" + name + "] to " + player.m_36316_().getName()));
        return count;
    }
    private GiveCommand() {}
}
