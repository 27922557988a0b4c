// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataAccessor: the key of one synced field.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {}
