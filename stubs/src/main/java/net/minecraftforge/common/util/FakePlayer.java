// Stand-in for Forge 47's net.minecraftforge.common.util.FakePlayer: a server player no client controls.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * This stub keeps all of ServerPlayer's behaviour, unlike Forge's FakePlayer, which does nothing
 * on tick or death and is invulnerable to damage.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) { super(level.m_7654_(), level, profile); }
}
