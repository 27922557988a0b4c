/*
 * Opens a GuideScreen on the client by passing a new instance to the Minecraft client's m_91152_.
 */
package pl.talrilia.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import pl.talrilia.client.screen.GuideScreen;

@OnlyIn(Dist.CLIENT)
public final class GuideClient {
    private GuideClient() { }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new GuideScreen());
    }
}
