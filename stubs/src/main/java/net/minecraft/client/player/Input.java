// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.Input: only what TalriLia calls.
package net.minecraft.client.player;

/** The movement keys of one client tick, as the player's movement reads them. */
public class Input {
    public float f_108566_;   // leftImpulse
    public float f_108567_;   // forwardImpulse
    public boolean f_108568_; // up
    public boolean f_108569_; // down
    public boolean f_108570_; // left
    public boolean f_108571_; // right
    public boolean f_108572_; // jumping
}
