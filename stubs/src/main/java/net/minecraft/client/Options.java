// Stand-in for Minecraft 1.20.1's net.minecraft.client.Options: only what TalriLia calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/** The movement key bindings plus every registered key binding. */
public class Options {
    public final KeyMapping f_92085_ = movement("key.forward", 87);  // W
    public final KeyMapping f_92086_ = movement("key.left", 65);     // A
    public final KeyMapping f_92087_ = movement("key.back", 83);     // S
    public final KeyMapping f_92088_ = movement("key.right", 68);    // D
    /** All key bindings; mods add theirs through RegisterKeyMappingsEvent. */
    public KeyMapping[] f_92059_ = {f_92085_, f_92086_, f_92087_, f_92088_};

    private static KeyMapping movement(String name, int code) {
        return new KeyMapping(name, InputConstants.Type.KEYSYM, code, "key.categories.movement");
    }
}
