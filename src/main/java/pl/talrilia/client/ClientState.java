/*
 * Client-side state fed by server packets: accept stores a tag as hud when window is -1, or as the
 * snapshot (and workshop page) of the open FishingMenu whose f_38840_ equals window, otherwise
 * ignoring it; drag is the locally set fishing value.
 */
package pl.talrilia.client;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;

import pl.talrilia.menu.FishingMenu;

public final class ClientState {
    public static CompoundTag hud = new CompoundTag();
    public static double drag = 0.35;

    public static void accept(int window, CompoundTag tag) {
        if (window == -1) {
            hud = tag;
            return;
        }
        var p = Minecraft.m_91087_().f_91074_;
        if (p != null && p.f_36096_ instanceof FishingMenu m && m.f_38840_ == window) {
            m.snapshot = tag;
            if (tag.m_128441_("WorkshopPage")) {
                m.workshopPage = tag.m_128451_("WorkshopPage");
            }
        }
    }
}
