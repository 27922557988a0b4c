// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtIo: the binary NBT format, for packets and structure files.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class NbtIo {
    public static CompoundTag m_128937_(InputStream in) throws IOException {
        return m_128928_(new DataInputStream(new GZIPInputStream(in)));
    }
    public static CompoundTag m_128928_(DataInput in) throws IOException {
        if (in.readByte() != 10) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) read(in, 10);
    }
    public static void m_128941_(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(10); out.writeUTF(""); write(tag, out);
    }

    private static byte type(Object value) {
        if (value instanceof Byte) return 1;
        if (value instanceof Short) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof byte[]) return 7;
        if (value instanceof String) return 8;
        if (value instanceof int[]) return 11;
        if (value instanceof long[]) return 12;
        return ((Tag) value).m_7060_();
    }

    private static void write(Object value, DataOutput out) throws IOException {
        switch (type(value)) {
            case 1 -> out.writeByte((Byte) value);
            case 2 -> out.writeShort((Short) value);
            case 3 -> out.writeInt(value instanceof IntTag t ? t.value() : (Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            case 7 -> { byte[] a = (byte[]) value; out.writeInt(a.length); out.write(a); }
            case 8 -> out.writeUTF((String) value);
            case 9 -> {
                ListTag list = (ListTag) value;
                out.writeByte(list.elementType()); out.writeInt(list.size());
                for (Tag element : list) write(element, out);
            }
            case 10 -> {
                CompoundTag tag = (CompoundTag) value;
                for (String key : tag.m_128431_()) {
                    Object v = tag.get(key);
                    out.writeByte(type(v)); out.writeUTF(key); write(v, out);
                }
                out.writeByte(0);
            }
            case 11 -> { int[] a = (int[]) value; out.writeInt(a.length); for (int v : a) out.writeInt(v); }
            case 12 -> { long[] a = (long[]) value; out.writeInt(a.length); for (long v : a) out.writeLong(v); }
            default -> throw new IOException("Unknown tag " + value);
        }
    }

    /**
     * Nested compounds and lists recurse with no depth limit here, where the game refuses NBT
     * nested deeper than 512.
     */
    private static Object read(DataInput in, int type) throws IOException {
        return switch (type) {
            case 1 -> in.readByte();
            case 2 -> in.readShort();
            case 3 -> in.readInt();
            case 4 -> in.readLong();
            case 5 -> in.readFloat();
            case 6 -> in.readDouble();
            case 7 -> { byte[] a = new byte[in.readInt()]; in.readFully(a); yield a; }
            case 8 -> in.readUTF();
            case 9 -> {
                int elements = in.readByte(), size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    Object v = read(in, elements);
                    // List elements come back only as an IntTag for ints or as the tag itself for
                    // compounds and lists; any other element type, such as strings or bytes,
                    // throws here, unlike the game, which reads lists of every tag type.
                    list.add(v instanceof Integer n ? IntTag.m_128679_(n) : v instanceof Tag t ? t : null);
                    if (list.get(i) == null) throw new IOException("Unsupported list element type " + elements);
                }
                yield list;
            }
            case 10 -> {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) { String key = in.readUTF(); tag.putValue(key, read(in, t)); }
                yield tag;
            }
            case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield a; }
            case 12 -> { long[] a = new long[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readLong(); yield a; }
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
    private NbtIo() {}
}
