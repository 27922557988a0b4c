// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.animal.AbstractFish: a water mob that can be bucketed.
package net.minecraft.world.entity.animal;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class AbstractFish extends Mob {
    protected AbstractFish(EntityType<? extends AbstractFish> type, Level level) { super(type, level); }

    public abstract ItemStack m_28282_();
    protected abstract SoundEvent m_5699_();
}
