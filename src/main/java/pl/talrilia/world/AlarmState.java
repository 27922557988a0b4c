/*
 * Gives one view of an alarm's settings, whether the alarm is a standalone block or is mounted in
 * a stand slot. A standalone alarm keeps its values in fields of the device entity. A mounted one
 * keeps them as "Alarm"-prefixed ints in the tag of the item in its slot. Every getter and setter
 * branches on bay, and snapshot packs the current values into one tag.
 */
package pl.talrilia.world;

import net.minecraft.nbt.CompoundTag;

import pl.talrilia.core.Gear;
import pl.talrilia.data.Catalog;

public final class AlarmState {
    public final DeviceEntity device;
    // -1 addresses a standalone alarm block, otherwise an alarm mounted in a stand slot
    public final int bay;

    private AlarmState(DeviceEntity device, int bay) { this.device = device; this.bay = bay; }

    /**
     * Returns null unless the pair is valid: bay -1 on an alarm device, or a bay within capacity
     * on a stand whose alarm slot holds an item.
     */
    public static AlarmState of(DeviceEntity d, int bay) {
        if (d.product().kind() == Catalog.Kind.ALARM && bay == -1) return new AlarmState(d, -1);
        return d.product().kind() == Catalog.Kind.STAND && bay >= 0 && bay < d.capacity()
                && !d.alarms.getStackInSlot(bay).m_41619_() ? new AlarmState(d, bay) : null;
    }

    /**
     * Reads "Alarm"+key from the slot item's tag, so value("Tone", 60) looks up AlarmTone and
     * gives 60 when that key is absent.
     */
    private int value(String key, int fallback) {
        CompoundTag tag = device.alarms.getStackInSlot(bay).m_41784_();
        return tag.m_128441_("Alarm" + key) ? tag.m_128451_("Alarm" + key) : fallback;
    }

    public int volume() { return bay < 0 ? device.volume : value("Volume", 60); }
    public int tone() { return bay < 0 ? device.tone : value("Tone", 60); }
    public int sensitivity() { return bay < 0 ? device.sensitivity : value("Sensitivity", 50); }
    /**
     * An unset LED on a mounted alarm defaults to its bay number wrapped into 0-4, so bay 7 shows
     * colour 2.
     */
    public int led() { return bay < 0 ? device.led : Math.floorMod(value("Led", bay), 5); }
    public int channel() { return bay < 0 ? 0 : bay; }
    public int battery() { return bay < 0 ? device.battery : value("Battery", 24000); }
    /**
     * Standalone alarms read signal index 0, and mounted ones read the index of their bay.
     */
    public boolean active() { return device.signals[bay < 0 ? 0 : bay] > 0; }
    public String name() { return bay < 0 ? device.product().name() : Gear.spec(device.alarms.getStackInSlot(bay)).name(); }

    /**
     * Only the mounted case is clamped to 0-24000; a standalone value is stored as given.
     */
    public void battery(int value) {
        if (bay < 0) device.battery = value;
        else device.alarms.getStackInSlot(bay).m_41784_().m_128405_("AlarmBattery", Math.max(0, Math.min(24000, value)));
        device.m_6596_();
    }

    // properties: 0 volume, 1 tone, 2 sensitivity (0-100), 3 LED colour index (0-4)
    public void setting(int property, int value) {
        if (property < 0 || property > 3) return;
        // Property 3 wraps, so -1 becomes 4; the others clamp, so 150 becomes 100.
        value = property == 3 ? Math.floorMod(value, 5) : Math.max(0, Math.min(100, value));
        if (bay < 0) {
            switch (property) {
                case 0 -> device.volume = value;
                case 1 -> device.tone = value;
                case 2 -> device.sensitivity = value;
                case 3 -> device.led = value;
            }
        } else {
            String key = switch (property) {
                case 0 -> "Volume";
                case 1 -> "Tone";
                case 2 -> "Sensitivity";
                case 3 -> "Led";
                default -> "";
            };
            // The empty default key is never reached, because property was already limited to 0-3
            // above.
            if (!key.isEmpty()) device.alarms.getStackInSlot(bay).m_41784_().m_128405_("Alarm" + key, value);
        }
        device.changed();
    }

    /**
     * The "Bite" flag carries active(), so the tag holds both the settings and the current signal.
     */
    public CompoundTag snapshot() {
        CompoundTag t = new CompoundTag();
        t.m_128405_("Volume", volume()); t.m_128405_("Tone", tone()); t.m_128405_("Sensitivity", sensitivity());
        t.m_128405_("Led", led()); t.m_128405_("Channel", channel()); t.m_128405_("Battery", battery());
        t.m_128359_("Name", name()); t.m_128379_("Bite", active());
        return t;
    }
}
