// Stand-in of the Minecraft host: a post-processing chain read from its JSON; processing is recorded.
package net.minecraft.client.renderer;

import java.util.List;

public class PostChain {
    private final String name;
    private final List<String> passes;
    private int processed;

    public PostChain(String name, List<String> passes) {
        this.name = name;
        this.passes = List.copyOf(passes);
    }

    public String m_110022_() {
        return name;
    }

    /** Host: the program of each pass, in order. */
    public List<String> passes() {
        return passes;
    }

    /** Host: runs the passes over the frame (recorded as a count). */
    public void process(float partialTick) {
        processed++;
    }

    public int processedFrames() {
        return processed;
    }
}
