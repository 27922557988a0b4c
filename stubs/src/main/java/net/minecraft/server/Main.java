// Stand-in for Minecraft 1.20.1's net.minecraft.server.Main: the start. Loads the mods, runs a world with one joined player (an operator, with its client) and takes console commands.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.gametest.framework.TestCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

public final class Main {
    private static final String STOP = "stop";

    /** Loads the mods and starts a server whose commands include theirs. */
    public static MinecraftServer startServer() {
        ModLoader.load();
        MinecraftServer server = new MinecraftServer();
        TestCommand.m_127946_(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        return server;
    }

    /** A player joins with its client: it owns the game, is an operator, and stands at spawn looking at the pond. */
    public static ServerPlayer join(MinecraftServer server, String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        server.setSingleplayerOwner(profile);
        server.op(profile, 4);
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.m_6034_(.5, ServerLevel.GROUND, .5);
        player.m_146926_(35);
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(player);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel(level);
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, connection);
        minecraft.f_91074_.m_146884_(player.m_20182_());
        server.m_6846_().m_11261_(player);
        return player;
    }

    /** One tick of the server, then of the client. */
    public static void tick(MinecraftServer server) {
        server.tickServer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = startServer();
        ServerPlayer player = join(server, "Angler");
        System.out.println("TalriLia is running. " + player.m_36316_().getName() + " joined, at the pond. Type commands without the slash; 'stop' ends.");
        LinkedBlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) input.put(line.trim());
            } catch (IOException | InterruptedException ignored) {
                // the console closed
            }
            input.add(STOP);
        }, "Console");
        console.setDaemon(true);
        console.start();
        int shown = 0;
        while (true) {
            String command = input.poll();
            if (STOP.equals(command)) break;
            if (command != null && !command.isEmpty()) {
                System.out.println("> " + command);
                server.m_129892_().m_230957_(new CommandSourceStack(player), command);
            }
            tick(server);
            for (; shown < player.messages.size(); shown++) {
                ServerPlayer.Message message = player.messages.get(shown);
                System.out.println((message.actionBar() ? "[action bar] " : "[chat] ") + message.text());
            }
            if (command == null) Thread.sleep(50);
        }
        server.m_6846_().m_11286_(player);
        System.out.println("Stopped.");
    }
    private Main() {}
}
