// Stand-in of the Minecraft host: a named shader program.
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    /** Host: the program name. */
    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
