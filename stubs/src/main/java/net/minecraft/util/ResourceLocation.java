// Stand-in for the game's net.minecraft.util.ResourceLocation: only the members miteren calls.
package net.minecraft.util;

public class ResourceLocation {
    protected final String field_110626_a;
    protected final String field_110625_b;

    public ResourceLocation(String location) {
        // Keeps letter case, unlike the game's constructor, which lowercases namespace and path;
        // "Foo:Bar" stays "Foo:Bar" here.
        int i = location.indexOf(':');
        this.field_110626_a = i > 0 ? location.substring(0, i) : "minecraft";
        this.field_110625_b = i >= 0 ? location.substring(i + 1) : location;
    }

    public String func_110623_a() {
        return this.field_110625_b;
    }

    public String func_110624_b() {
        return this.field_110626_a;
    }

    @Override
    public String toString() {
        return this.field_110626_a + ':' + this.field_110625_b;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ResourceLocation)) {
            return false;
        }
        ResourceLocation rl = (ResourceLocation) other;
        return this.field_110626_a.equals(rl.field_110626_a) && this.field_110625_b.equals(rl.field_110625_b);
    }

    @Override
    public int hashCode() {
        return 31 * this.field_110626_a.hashCode() + this.field_110625_b.hashCode();
    }
}
