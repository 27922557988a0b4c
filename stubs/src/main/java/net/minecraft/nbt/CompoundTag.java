// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag: a map of named values, only what TalriLia calls.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    // Values are Byte, Short, Integer, Long, Float, Double, String, byte[], int[], long[], ListTag or CompoundTag.
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }
    /**
     * Gives the raw stored value (an Integer, an int[], a String and so on), where the game's get
     * gives a Tag object.
     */
    public Object get(String key) { return values.get(key); }
    public void putValue(String key, Object value) { values.put(key, value); }

    public Set<String> m_128431_() { return values.keySet(); }
    public int m_128440_() { return values.size(); }
    public boolean m_128456_() { return values.isEmpty(); }
    public boolean m_128441_(String key) { return values.containsKey(key); }
    public void m_128473_(String key) { values.remove(key); }

    public Tag m_128365_(String key, Tag tag) { values.put(key, tag); return tag; }
    public void m_128379_(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void m_128405_(String key, int value) { values.put(key, value); }
    public void m_128356_(String key, long value) { values.put(key, value); }
    public void m_128350_(String key, float value) { values.put(key, value); }
    public void m_128347_(String key, double value) { values.put(key, value); }
    public void m_128359_(String key, String value) { values.put(key, value); }
    public void m_128385_(String key, int[] value) { values.put(key, value.clone()); }
    public void m_128388_(String key, long[] value) { values.put(key, value.clone()); }
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    private Number number(String key) { return values.get(key) instanceof Number n ? n : 0; }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public String m_128461_(String key) { return values.get(key) instanceof String s ? s : ""; }
    public int[] m_128465_(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }
    public long[] m_128467_(String key) { return values.get(key) instanceof long[] a ? a : new long[0]; }
    public CompoundTag m_128469_(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public ListTag m_128437_(String key, int type) {
        return values.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == type) ? list : new ListTag();
    }
    public boolean m_128403_(String key) { return values.get(key) instanceof int[] a && a.length == 4; }
    public UUID m_128342_(String key) {
        int[] a = m_128465_(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** Copies the other tag's entries in; nested compounds are merged key by key. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Object> e : other.values.entrySet()) {
            if (e.getValue() instanceof CompoundTag nested && values.get(e.getKey()) instanceof CompoundTag mine) mine.m_128391_(nested);
            else values.put(e.getKey(), copy(e.getValue()));
        }
        return this;
    }
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, copy(v)));
        return copy;
    }
    private static Object copy(Object v) {
        if (v instanceof Tag t) return t.m_6426_();
        if (v instanceof int[] a) return a.clone();
        if (v instanceof long[] a) return a.clone();
        if (v instanceof byte[] a) return a.clone();
        return v;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag other) || other.values.size() != values.size()) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) if (!same(e.getValue(), other.values.get(e.getKey()))) return false;
        return true;
    }
    private static boolean same(Object a, Object b) {
        if (a instanceof int[] x && b instanceof int[] y) return Arrays.equals(x, y);
        if (a instanceof long[] x && b instanceof long[] y) return Arrays.equals(x, y);
        if (a instanceof byte[] x && b instanceof byte[] y) return Arrays.equals(x, y);
        return a != null && a.equals(b);
    }
    /**
     * Hashes only the keys, where the game hashes the whole map; two tags with the same keys but
     * different values share a hash, and equals still tells them apart.
     */
    @Override public int hashCode() { return values.keySet().hashCode(); }
    /**
     * Prints Java-style pairs such as {count=3, ids=[1, 2]}, not the game's SNBT with colons and
     * type suffixes.
     */
    @Override public String toString() {
        StringBuilder out = new StringBuilder("{");
        values.forEach((key, value) -> out.append(out.length() > 1 ? ", " : "").append(key).append('=').append(
                value instanceof int[] ints ? Arrays.toString(ints) : value instanceof long[] longs ? Arrays.toString(longs) : value));
        return out.append('}').toString();
    }
}
