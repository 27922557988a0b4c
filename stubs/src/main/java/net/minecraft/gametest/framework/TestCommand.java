// Stand-in for Minecraft 1.20.1's net.minecraft.gametest.framework.TestCommand: only "/test runall".
package net.minecraft.gametest.framework;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class TestCommand {
    public static void m_127946_(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only runall is registered here, and it runs every test at once and reports before
        // returning, unlike the game's /test, which has more subcommands and runs tests over later
        // ticks.
        dispatcher.register(Commands.m_82127_("test").requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("runall").executes(context -> {
                    CommandSourceStack source = context.getSource();
                    List<GameTestRunner.Result> results = GameTestRunner.runAll(source.m_81375_().m_284548_());
                    for (GameTestRunner.Result r : results)
                        source.m_81354_(Component.m_237113_((r.passed() ? "passed: " : "FAILED: ") + r.name() + (r.passed() ? "" : ": " + r.message())));
                    long passed = results.stream().filter(GameTestRunner.Result::passed).count();
                    source.m_81354_(Component.m_237113_(passed + " passed, " + (results.size() - passed) + " failed"));
                    return (int) passed;
                })));
    }
    private TestCommand() {}
}
