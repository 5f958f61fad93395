// Stand-in of the Minecraft host: the server's level, which ticks its entities and sends particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final List<SentParticles> sentParticles = new ArrayList<>();

    /** A particle request sent to the clients. */
    public record SentParticles(ParticleOptions options, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {
    }

    public ServerLevel() {
        this(new MinecraftServer());
    }

    /** Host-internal: a level of that server. */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /**
     * Host-internal: one server tick: LevelTickEvent START, the clocks, every entity that is not removed
     * (in add order, over a copy), removed entities dropped, LevelTickEvent END.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        advanceTime();
        for (Entity e : new ArrayList<>(allEntities())) {
            if (!e.m_213877_()) e.tick();
        }
        dropRemovedEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        return players;
    }

    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    /** Records the request and answers the particle count. */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                  double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(options, x, y, z, count, dx, dy, dz, speed));
        return count;
    }

    /** Host-internal: every sendParticles request, in order. */
    public List<SentParticles> sentParticles() {
        return sentParticles;
    }
}
