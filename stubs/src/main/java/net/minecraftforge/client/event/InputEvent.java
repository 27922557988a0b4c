// Stand-in for Forge 47's net.minecraftforge.client.event.InputEvent: only what TalriLia calls.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Raw player input on the client. */
public class InputEvent extends Event {
    protected InputEvent() { }

    /** The mouse wheel turned; cancelling it keeps the game from using the scroll. */
    public static class MouseScrollingEvent extends InputEvent {
        private final double scrollDelta;

        public MouseScrollingEvent(double scrollDelta) {
            this.scrollDelta = scrollDelta;
        }

        public double getScrollDelta() { return scrollDelta; }

        @Override
        public boolean isCancelable() { return true; }
    }
}
