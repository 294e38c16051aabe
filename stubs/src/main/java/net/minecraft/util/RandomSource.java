// Stand-in for Minecraft's RandomSource: a plain replacement of the host, not part of the mod.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random = new Random();

    public int m_188503_(int bound) { return random.nextInt(bound); }
}
