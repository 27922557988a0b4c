/*
 * Starts a server and turns each GameTest known to GameTestRunner into a dynamic test that runs it
 * on that server and fails with the runner's message.
 */
package pl.talrilia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;

/** The mod's own GameTests (test/FishingGameTests.java), one dynamic test each, through the stand-in's GameTest runner; then that all 32 ran. */
class GameTestsTest {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        MinecraftServer server = Main.startServer();
        AtomicInteger ran = new AtomicInteger();
        // ran is shared by every test lambda and read only by the final check, which JUnit runs
        // after the earlier dynamic tests of the concatenated stream.
        return Stream.concat(GameTestRunner.tests().stream().map(test -> DynamicTest.dynamicTest(GameTestRunner.name(test), () -> {
            GameTestRunner.Result result = GameTestRunner.run(server.m_129783_(), test);
            ran.incrementAndGet();
            assertTrue(result.passed(), result.message());
        })), Stream.of(DynamicTest.dynamicTest("all 32 of FishingGameTests ran", () -> assertEquals(32, ran.get()))));
    }
}
