// Stand-in for Forge 47's net.minecraftforge.client.event.MovementInputUpdateEvent: only what TalriLia calls.
package net.minecraftforge.client.event;

import net.minecraft.client.player.Input;
import net.minecraftforge.eventbus.api.Event;

/** Fired after the client player's movement keys are read for a tick; listeners may change them. */
public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) {
        this.input = input;
    }

    public Input getInput() { return input; }
}
