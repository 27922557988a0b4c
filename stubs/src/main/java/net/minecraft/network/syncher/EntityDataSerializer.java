// Stand-in for Minecraft 1.20.1's net.minecraft.network.syncher.EntityDataSerializer: the kind of value a synced field holds.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {}
