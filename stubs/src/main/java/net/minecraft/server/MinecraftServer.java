// Stand-in of the Minecraft host: the server, here only its thread.
package net.minecraft.server;

public class MinecraftServer {
    private final Thread serverThread = Thread.currentThread();

    /** True on the thread that made the server. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }
}
