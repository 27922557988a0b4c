/*
 * Defines the mod's single network channel and its six message types. Clients send menu actions,
 * reel and drag control, remote input and lamp toggles; the server sends menu snapshots and a
 * request to open the guide. Every handler queues its work and marks the packet handled at once,
 * and server-bound handlers drop packets with no sender.
 */
package pl.talrilia.network;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import pl.talrilia.TalriLia;
import pl.talrilia.client.ClientState;
import pl.talrilia.client.GuideClient;
import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;
import pl.talrilia.entity.TackleEntity;
import pl.talrilia.item.HeadlampItem;
import pl.talrilia.menu.FishingMenu;
import pl.talrilia.world.FishingEvents;
import pl.talrilia.world.RemoteControls;

public final class Network {
    /**
     * Both sides report protocol "8" and accept only an exact "8", so a client and server with
     * different values are rejected as mismatched; change all three together when a message layout
     * changes.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        TalriLia.id("main"), () -> "8", "8"::equals, "8"::equals);

    /**
     * Generic menu request: window is the container id it targets, type is the action name
     * (written and read with a 24-character limit), and a and b are its two integer arguments.
     */
    public record Action(int window, String type, int a, int b) {
        public static void encode(Action p, FriendlyByteBuf b) {
            b.m_130130_(p.window);
            b.m_130072_(p.type, 24);
            b.writeInt(p.a);
            b.writeInt(p.b);
        }

        public static Action decode(FriendlyByteBuf b) {
            return new Action(b.m_130242_(), b.m_130136_(24), b.readInt(), b.readInt());
        }

        public static void handle(Action m, Supplier<NetworkEvent.Context> s) {
            NetworkEvent.Context c = s.get();
            c.enqueueWork(() -> {
                ServerPlayer p = c.getSender();
                // Ignored unless the sender's open menu is a FishingMenu with the same container
                // id that passes m_6875_ for that player, so a request aimed at a window that has
                // closed or changed is dropped.
                if (p != null && p.f_36096_ instanceof FishingMenu menu
                        && menu.f_38840_ == m.window && menu.m_6875_(p)) {
                    menu.action(p, m.type, m.a, m.b);
                }
            });
            // Marked handled right away; the queued work runs later on the main thread.
            c.setPacketHandled(true);
        }
    }

    public record Control(boolean reel, double drag) {
        public static void encode(Control p, FriendlyByteBuf b) {
            b.writeBoolean(p.reel);
            b.writeDouble(p.drag);
        }

        public static Control decode(FriendlyByteBuf b) {
            return new Control(b.readBoolean(), b.readDouble());
        }

        public static void handle(Control m, Supplier<NetworkEvent.Context> s) {
            NetworkEvent.Context c = s.get();
            c.enqueueWork(() -> {
                ServerPlayer p = c.getSender();
                // Applied only when p.f_36096_ is the same object as p.f_36095_; otherwise the
                // packet is dropped.
                if (p == null || p.f_36096_ != p.f_36095_) {
                    return;
                }
                Catalog.Product held = Gear.spec(p.m_21205_()), off = Gear.spec(p.m_21206_());
                // Because && binds tighter than ||, a rod in either hand is enough. reel and drag
                // then go unchanged to the player's active tackle, and nothing happens if there is
                // none.
                if (held != null && held.kind() == Catalog.Kind.ROD || off != null && off.kind() == Catalog.Kind.ROD) {
                    TackleEntity tackle = FishingEvents.active(p);
                    if (tackle != null) {
                        tackle.control(m.reel, m.drag);
                    }
                }
            });
            c.setPacketHandled(true);
        }
    }

    public record RemoteInput(float forward, float turn, int action) {
        public static void encode(RemoteInput p, FriendlyByteBuf b) {
            b.writeFloat(p.forward);
            b.writeFloat(p.turn);
            b.m_130130_(p.action);
        }

        public static RemoteInput decode(FriendlyByteBuf b) {
            return new RemoteInput(b.readFloat(), b.readFloat(), b.m_130242_());
        }

        public static void handle(RemoteInput m, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context c = supplier.get();
            c.enqueueWork(() -> {
                ServerPlayer p = c.getSender();
                // Only the sender's presence is checked before the raw values go to
                // RemoteControls.
                if (p != null) {
                    RemoteControls.handle(p, m.forward, m.turn, m.action);
                }
            });
            c.setPacketHandled(true);
        }
    }

    /**
     * Carries no data: its codec, given in register, writes nothing and decodes to a fresh
     * instance, and its handler calls HeadlampItem.toggle for the sender.
     */
    public record LampToggle() {}

    public record OpenGuide() {
        public static void encode(OpenGuide p, FriendlyByteBuf b) {}
        public static OpenGuide decode(FriendlyByteBuf b) { return new OpenGuide(); }
        public static void handle(OpenGuide m, Supplier<NetworkEvent.Context> s) {
            NetworkEvent.Context c = s.get();
            // DistExecutor runs GuideClient::open only on the client side, so that client-only
            // class is not reached on a dedicated server.
            c.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> GuideClient::open));
            c.setPacketHandled(true);
        }
    }

    public record Snapshot(int window, CompoundTag data) {
        public static void encode(Snapshot p, FriendlyByteBuf b) {
            b.m_130130_(p.window);
            b.m_130079_(p.data);
        }

        public static Snapshot decode(FriendlyByteBuf b) {
            int id = b.m_130242_();
            CompoundTag tag = b.m_130260_();
            // A missing tag decodes as an empty CompoundTag, so ClientState.accept never receives
            // null data.
            return new Snapshot(id, tag == null ? new CompoundTag() : tag);
        }

        public static void handle(Snapshot m, Supplier<NetworkEvent.Context> s) {
            NetworkEvent.Context c = s.get();
            c.enqueueWork(() -> ClientState.accept(m.window, m.data));
            c.setPacketHandled(true);
        }
    }

    /**
     * Must run on both sides so the IDs match. IDs come from the explicit numbers, not from call
     * order, which is why LampToggle can be registered first with ID 4. Each message is tied to
     * one direction, so Snapshot (2) and OpenGuide (5) are accepted only from server to client.
     */
    public static void register() {
        CHANNEL.registerMessage(4, LampToggle.class, (p, b) -> {}, b -> new LampToggle(),
            (m, s) -> {
                NetworkEvent.Context c = s.get();
                c.enqueueWork(() -> {
                    ServerPlayer p = c.getSender();
                    if (p != null) {
                        HeadlampItem.toggle(p);
                    }
                });
                c.setPacketHandled(true);
            }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(0, Action.class, Action::encode, Action::decode, Action::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Control.class, Control::encode, Control::decode, Control::handle,
            Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, Snapshot.class, Snapshot::encode, Snapshot::decode, Snapshot::handle,
            Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, RemoteInput.class, RemoteInput::encode, RemoteInput::decode,
            RemoteInput::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(5, OpenGuide.class, OpenGuide::encode, OpenGuide::decode,
            OpenGuide::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
