// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BucketItem: the water bucket, which pours its water against the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

public class BucketItem extends Item {
    public BucketItem(Properties properties) { super(properties); }

    /** A water source goes into the free space against the clicked face; outside creative mode an empty bucket is left. */
    @Override public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        if (!level.m_46859_(pos)) return InteractionResult.PASS;
        level.m_46597_(pos, Blocks.f_49990_.m_49966_());
        if (!context.m_43723_().m_7500_()) context.m_43723_().m_21008_(context.m_43724_(), new ItemStack(Items.f_42446_));
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
