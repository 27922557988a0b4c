// Stand-in for Minecraft 1.20.1's net.minecraft.gametest.framework.GameTestRunner: runs the mods' game tests, each in a fresh empty area of a level.
package net.minecraft.gametest.framework;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public final class GameTestRunner {
    /** Areas are never reused: each test gets the next one, far from spawn. */
    private static final AtomicInteger AREAS = new AtomicInteger();

    public record Result(String name, boolean passed, String message) {}

    /** The static @GameTest methods of the mods' @GameTestHolder classes, in name order. */
    public static List<Method> tests() {
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : ModLoader.modClasses()) {
            if (!holder.isAnnotationPresent(GameTestHolder.class)) continue;
            for (Method method : holder.getDeclaredMethods())
                if (method.isAnnotationPresent(GameTest.class) && Modifier.isStatic(method.getModifiers())) tests.add(method);
        }
        tests.sort(Comparator.comparing(GameTestRunner::name));
        return tests;
    }
    public static String name(Method test) { return (test.getDeclaringClass().getSimpleName() + "." + test.getName()).toLowerCase(Locale.ROOT); }

    /** The structure a test names: namespace of its holder, prefixed with the class name unless the holder says not to. */
    public static String template(Method test) {
        Class<?> holder = test.getDeclaringClass();
        PrefixGameTestTemplate prefix = holder.getAnnotation(PrefixGameTestTemplate.class);
        String path = test.getAnnotation(GameTest.class).m_177046_().toLowerCase(Locale.ROOT);
        if (prefix == null || prefix.value()) path = holder.getSimpleName().toLowerCase(Locale.ROOT) + "." + path;
        return holder.getAnnotation(GameTestHolder.class).value() + ":" + path;
    }

    public static Result run(ServerLevel level, Method test) {
        String template = template(test);
        String file = "/data/" + template.replace(":", "/structures/") + ".nbt";
        int[] size = new int[3];
        try (InputStream in = GameTestRunner.class.getResourceAsStream(file)) {
            if (in == null) return new Result(name(test), false, "Missing test structure: " + template);
            ListTag sizes = NbtIo.m_128937_(in).m_128437_("size", 3);
            for (int i = 0; i < 3; i++) size[i] = ((IntTag) sizes.get(i)).m_7047_();
        } catch (Exception e) {
            return new Result(name(test), false, "Cannot read test structure " + template + ": " + e);
        }
        BlockPos origin = new BlockPos(10_000 + AREAS.getAndIncrement() * 256, ServerLevel.GROUND, 10_000);
        // Only the size is read from the structure file and its blocks are never placed. A test
        // starts in an empty block of air of that size, where the game builds the structure first.
        for (int x = 0; x < size[0]; x++) for (int y = 0; y < size[1]; y++) for (int z = 0; z < size[2]; z++)
            level.m_7731_(origin.m_7918_(x, y, z), Blocks.f_50016_.m_49966_(), 3);
        GameTestHelper helper = new GameTestHelper(level, origin);
        try {
            // The test method runs once, synchronously, with no ticks passing. If it has not
            // called succeed when it returns, it fails here, where the game keeps ticking it until
            // its timeout.
            test.invoke(null, helper);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            return new Result(name(test), false, cause instanceof GameTestAssertException ? cause.getMessage() : String.valueOf(cause));
        } catch (IllegalAccessException e) {
            return new Result(name(test), false, e.toString());
        }
        return helper.succeeded() ? new Result(name(test), true, "") : new Result(name(test), false, "Test ended without succeeding");
    }

    public static List<Result> runAll(ServerLevel level) { return tests().stream().map(test -> run(level, test)).toList(); }
    private GameTestRunner() {}
}
