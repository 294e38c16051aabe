// Stand-in for Forge's ForgeConfigSpec: a plain replacement of the host, not part of the mod.
package net.minecraftforge.common;

import java.util.function.Supplier;

/** Values hold their defaults: no config file is read here. */
public class ForgeConfigSpec {
    public static class Builder {
        public Builder comment(String comment) { return this; }
        public Builder push(String path) { return this; }
        public Builder pop() { return this; }
        public BooleanValue define(String path, boolean defaultValue) { return new BooleanValue(defaultValue); }
        public ForgeConfigSpec build() { return new ForgeConfigSpec(); }
    }

    public static class BooleanValue implements Supplier<Boolean> {
        private final boolean value;

        BooleanValue(boolean value) { this.value = value; }

        @Override public Boolean get() { return value; }
    }
}
