// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext: where a block item would place its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(UseOnContext use) { super(use.m_43723_(), use.m_43724_(), use.hit()); }

    /** The clicked block if it can be replaced, else the block in front of the clicked face. */
    @Override public BlockPos m_8083_() {
        BlockPos clicked = super.m_8083_();
        return m_43725_().m_8055_(clicked).m_247087_() ? clicked : clicked.m_121945_(m_43719_());
    }
    public Direction m_8125_() { return Direction.m_122364_(m_43723_().m_146908_()); }
}
