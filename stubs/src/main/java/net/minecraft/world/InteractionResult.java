// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResult: only what TalriLia and the stand-in call.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * The game also has CONSUME_PARTIAL, and consumesAction counts it too; this stub lacks it.
     */
    SUCCESS, CONSUME, PASS, FAIL;

    public static InteractionResult m_19078_(boolean clientSide) { return clientSide ? SUCCESS : CONSUME; }
    /** Whether the click was used up, so the other hand is not tried. */
    public boolean consumesAction() { return this == SUCCESS || this == CONSUME; }
}
