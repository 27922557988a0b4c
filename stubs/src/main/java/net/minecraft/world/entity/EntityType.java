// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.EntityType: the name and size of an entity, and how to make one.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
            Builder.<net.minecraft.world.entity.player.Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(.6f, 1.8f).m_20712_("player");
    public static final EntityType<net.minecraft.world.entity.item.ItemEntity> f_20461_ =
            Builder.<net.minecraft.world.entity.item.ItemEntity>m_20704_(net.minecraft.world.entity.item.ItemEntity::new, MobCategory.MISC).m_20699_(.25f, .25f).m_20712_("item");

    private final String name;
    private final EntityFactory<T> factory;
    private final float width, height;

    private EntityType(String name, EntityFactory<T> factory, float width, float height) { this.name = name; this.factory = factory; this.width = width; this.height = height; }

    /** A new entity of this type, as a client makes one when the server spawns it; null for types made otherwise (players). */
    public T create(Level level) { return factory.m_20721_(this, level); }

    @Override public String toString() { return name; }
    public float m_20678_() { return width; }
    public float m_20679_() { return height; }

    public interface EntityFactory<T extends Entity> { T m_20721_(EntityType<T> type, Level level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = .6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) { this.factory = factory; }
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory); }
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /** Tracking range and update interval only matter to a network the stand-in does not run. */
        public Builder<T> m_20702_(int range) { return this; }
        public Builder<T> m_20717_(int interval) { return this; }
        public EntityType<T> m_20712_(String name) { return new EntityType<>(name, factory, width, height); }
    }
}
