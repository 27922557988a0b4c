// Stand-in for Forge 47's net.minecraftforge.entity.IEntityAdditionalSpawnData: extra data sent when an entity spawns on a client.
package net.minecraftforge.entity;

import net.minecraft.network.FriendlyByteBuf;

public interface IEntityAdditionalSpawnData {
    void writeSpawnData(FriendlyByteBuf buffer);
    void readSpawnData(FriendlyByteBuf buffer);
}
