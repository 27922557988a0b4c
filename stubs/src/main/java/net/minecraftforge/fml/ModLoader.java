// Stand-in for Forge 47's net.minecraftforge.fml.ModLoader: finds the mods on the classpath and takes them through loading, as Forge's loader does.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<Object> MODS = new ArrayList<>();
    private static List<Class<?>> classes;

    /** The mod ids named by every META-INF/mods.toml on the classpath. */
    public static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        for (URL toml : tomls()) {
            try (InputStream in = toml.openStream()) {
                // Finds modId lines with a regular expression, taking only quoted values of
                // lowercase letters, digits and underscores; Forge parses the file as TOML.
                Matcher m = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([a-z0-9_]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) ids.add(m.group(1));
            } catch (IOException e) { throw new IllegalStateException("Cannot read " + toml, e); }
        }
        return ids;
    }

    /** The classes of the mods: every class in a classpath folder holding a mods.toml, the game's own packages left out. */
    public static synchronized List<Class<?>> modClasses() {
        if (classes != null) return classes;
        List<Class<?>> found = new ArrayList<>();
        for (URL toml : tomls()) {
            try {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.').replaceAll("\\.class$", "");
                        if (name.startsWith("net.minecraft.") || name.startsWith("net.minecraftforge.") || name.startsWith("com.mojang.")) continue;
                        found.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                    }
                }
            } catch (IOException | URISyntaxException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot scan mod classes next to " + toml, e);
            }
        }
        return classes = Collections.unmodifiableList(found);
    }
    private static List<URL> tomls() {
        try { return Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/mods.toml")); }
        catch (IOException e) { throw new IllegalStateException(e); }
    }

    /** Bootstraps the game's own content, builds each mod and fires the loading events, once. */
    public static synchronized void load() {
        if (!MODS.isEmpty()) return;
        Items.f_41852_.m_5456_();
        Blocks.f_50016_.m_49966_();
        List<String> ids = modIds();
        // Every mod shares this one mod bus, unlike Forge, which gives each mod its own.
        IEventBus modBus = new EventBus();
        for (Class<?> type : modClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null || !ids.contains(mod.value())) continue;
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            for (Class<?> subscriber : modClasses()) {
                Mod.EventBusSubscriber sub = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub == null || !sub.modid().equals(mod.value()) || !Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
                (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(subscriber);
            }
            try { MODS.add(type.getDeclaredConstructor().newInstance()); }
            catch (ReflectiveOperationException e) { throw new IllegalStateException("Cannot construct mod " + mod.value(), e); }
        }
        // Only these six registries get a RegisterEvent, in this order; Forge fires one for every
        // registry.
        for (Registry<?> registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.BLOCK_ENTITY_TYPES,
                ForgeRegistries.ENTITY_TYPES, ForgeRegistries.MENU_TYPES, BuiltInRegistries.f_279662_))
            modBus.post(new RegisterEvent(registry));
        // FMLCommonSetupEvent and the other lifecycle events that Forge posts are never posted
        // here.
        modBus.post(new EntityAttributeCreationEvent());
        for (CreativeModeTab tab : BuiltInRegistries.f_279662_.getValues()) tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        if (Minecraft.m_91087_() == null) new Minecraft();
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runWork();
        modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layers.getLayerDefinitions().forEach((layer, definition) -> Minecraft.m_91087_().m_167973_().register(layer, definition.get()));
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        Minecraft.m_91087_().levelRenderer.createRenderers(renderers, Minecraft.m_91087_().m_167973_());
    }
    private ModLoader() {}
}
