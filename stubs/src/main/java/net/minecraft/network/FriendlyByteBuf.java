// Stand-in for Minecraft 1.20.1's net.minecraft.network.FriendlyByteBuf: a byte buffer written, then read in the same order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private interface Write { void run() throws IOException; }
    private interface Read<T> { T run() throws IOException; }
    private FriendlyByteBuf put(Write write) {
        try { write.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }
    private <T> T take(Read<T> read) {
        // The first read snapshots the bytes written so far, so anything written after it is never
        // read, unlike the game's buffer, where reads and writes share one growing buffer.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try { return read.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return put(() -> out.writeBoolean(v)); }
    public FriendlyByteBuf writeInt(int v) { return put(() -> out.writeInt(v)); }
    public FriendlyByteBuf writeFloat(float v) { return put(() -> out.writeFloat(v)); }
    public FriendlyByteBuf writeDouble(double v) { return put(() -> out.writeDouble(v)); }
    public boolean readBoolean() { return take(() -> in.readBoolean()); }
    public int readInt() { return take(() -> in.readInt()); }
    public float readFloat() { return take(() -> in.readFloat()); }
    public double readDouble() { return take(() -> in.readDouble()); }

    public FriendlyByteBuf m_130130_(int v) {
        return put(() -> { int value = v; while ((value & ~0x7F) != 0) { out.writeByte(value & 0x7F | 0x80); value >>>= 7; } out.writeByte(value); });
    }
    public int m_130242_() {
        return take(() -> { int value = 0, shift = 0; byte b; do { b = in.readByte(); value |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0); return value; });
    }
    public FriendlyByteBuf m_130072_(String s, int max) {
        if (s.length() > max) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        // Written with DataOutput's two-byte length and modified UTF-8, not the game's VarInt
        // length and plain UTF-8.
        return put(() -> out.writeUTF(s));
    }
    public String m_130136_(int max) {
        String s = take(() -> in.readUTF());
        if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
    public FriendlyByteBuf m_130068_(Enum<?> value) { return m_130130_(value.ordinal()); }
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }
    public FriendlyByteBuf m_130064_(BlockPos pos) { return put(() -> out.writeLong(pos.m_121878_())); }
    public BlockPos m_130135_() { return BlockPos.m_122022_(take(() -> in.readLong())); }
    public FriendlyByteBuf m_130077_(UUID id) { return put(() -> { out.writeLong(id.getMostSignificantBits()); out.writeLong(id.getLeastSignificantBits()); }); }
    public UUID m_130259_() { return take(() -> new UUID(in.readLong(), in.readLong())); }
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        return put(() -> { out.writeBoolean(tag != null); if (tag != null) NbtIo.m_128941_(tag, out); });
    }
    public CompoundTag m_130260_() { return take(() -> in.readBoolean() ? NbtIo.m_128928_(in) : null); }
}
