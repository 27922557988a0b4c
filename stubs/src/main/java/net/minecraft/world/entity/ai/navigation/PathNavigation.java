// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.ai.navigation.PathNavigation: moves a mob straight toward a target.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 target;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speed) { return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed); }
    /**
     * This stub always answers true, while the game returns false when it finds no path.
     */
    public boolean m_26519_(double x, double y, double z, double speed) { target = new Vec3(x, y, z); this.speed = speed; return true; }

    /** One tick of travel; the mob stops when it arrives or is blocked. */
    public void tick() {
        if (target == null) return;
        Vec3 delta = target.m_82546_(mob.m_20182_());
        double step = Math.min(delta.m_82553_(), speed * mob.movementSpeed() * .2);
        if (step < .05) { target = null; return; }
        Vec3 before = mob.m_20182_();
        mob.m_6478_(MoverType.SELF, delta.m_82541_().m_82490_(step));
        if (mob.m_20182_().equals(before)) target = null;
    }
}
