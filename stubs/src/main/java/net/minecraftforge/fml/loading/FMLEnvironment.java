// Stand-in for Forge 47's net.minecraftforge.fml.loading.FMLEnvironment: which physical side is running.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * The side is fixed here, unlike Forge, which sets it from how the game was launched, so code for
 * DEDICATED_SERVER never runs through DistExecutor.
 */
public final class FMLEnvironment {
    /** The stand-in host runs the client and its integrated server in one process. */
    public static final Dist dist = Dist.CLIENT;
}
