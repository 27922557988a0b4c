// Stand-in for Minecraft 1.20.1's net.minecraft.world.food.FoodData: a player's hunger, saturation and exhaustion.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5, exhaustion;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = level; }
    public float m_38722_() { return saturation; }
    public void m_38717_(float level) { saturation = level; }
    public void m_38703_(float amount) { exhaustion = Math.min(40, exhaustion + amount); }
}
