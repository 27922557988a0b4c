// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.VoxelShape: a shape made of boxes in block coordinates (0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public record VoxelShape(List<AABB> boxes) {
    /** The boxes moved to a block position in the world. */
    public List<AABB> at(BlockPos pos) { return boxes.stream().map(b -> b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())).toList(); }
    /** True when one box covers the whole face. */
    public boolean fullFace(Direction face) {
        for (AABB b : boxes) {
            boolean spans = switch (face.m_122434_()) {
                case X -> b.f_82289_ <= 0 && b.f_82292_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && (face == Direction.WEST ? b.f_82288_ <= 0 : b.f_82291_ >= 1);
                case Y -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1 && (face == Direction.DOWN ? b.f_82289_ <= 0 : b.f_82292_ >= 1);
                case Z -> b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1 && (face == Direction.NORTH ? b.f_82290_ <= 0 : b.f_82293_ >= 1);
            };
            if (spans) return true;
        }
        return false;
    }
}
