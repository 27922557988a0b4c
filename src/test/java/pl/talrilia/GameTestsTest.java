package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The mod's own GameTests (test/FishingGameTests.java), one dynamic test each, through the stand-in's GameTest runner. */
class GameTestsTest {
    /** GameTests still expected to fail, with the reason; one that passes fails the run. */
    private static final Map<String, String> EXPECTED_FAILURES = Map.of();

    @TestFactory
    Stream<DynamicTest> gameTests() {
        MinecraftServer server = Main.startServer();
        return GameTestRunner.tests().stream().map((Method test) -> DynamicTest.dynamicTest(GameTestRunner.name(test), () -> {
            GameTestRunner.Result result = GameTestRunner.run(server.m_129783_(), test);
            if (EXPECTED_FAILURES.containsKey(result.name())) assertFalse(result.passed(), result.name() + " passes now: remove it from EXPECTED_FAILURES");
            else assertTrue(result.passed(), result.message());
        }));
    }
}
