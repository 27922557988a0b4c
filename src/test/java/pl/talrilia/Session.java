package pl.talrilia;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A fresh world with Angler at the pond's edge, played through the console as the start plays it; the world settings that open by themselves on first join are already closed. */
final class Session {
    final MinecraftServer server = Main.startServer();
    final Main console;

    Session() {
        Main.join(server, "Angler");
        console = new Main(server);
        // Waits until the world settings have opened by themselves after joining, then closes
        // them, so every Session starts with no screen open.
        run("wait 66", "close");
    }

    /** Runs the lines in order; returns all they printed. */
    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(console.run(line));
        return out;
    }
    /** The server player the console plays. */
    ServerPlayer player() { return console.player(); }
    Minecraft client() { return Minecraft.m_91087_(); }
}
