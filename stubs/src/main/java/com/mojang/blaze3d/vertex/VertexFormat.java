// Stand-in of the Minecraft host: a named vertex layout and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public final class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    /** Host: the element names, in order. */
    public List<String> elements() {
        return elements;
    }

    @Override
    public String toString() {
        return name + elements;
    }

    public enum Mode {
        TRIANGLES(3), QUADS(4), TRIANGLE_FAN(3);

        /** Host: vertices of the first primitive. */
        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
