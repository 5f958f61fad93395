// Stand-in of the Minecraft host: the client's copy of the level; blocks, time and weather come from the server level.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    /** The server level whose chunks this client has received (all of them: the client sees what the server has). */
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    /** Host: the level this one mirrors. */
    public ServerLevel server() {
        return server;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return server.m_6425_(pos);
    }

    @Override
    public List<AABB> collisionBoxes(AABB area) {
        return server.collisionBoxes(area);
    }

    @Override
    public boolean m_46749_(BlockPos pos) {
        return server.m_46749_(pos);
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public long m_46468_() {
        return server.m_46468_();
    }

    @Override
    public boolean m_46471_() {
        return server.m_46471_();
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return server.m_204166_(pos);
    }

    /** Shows the particle through the particle engine (and keeps the level's record of the request). */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        super.m_7106_(options, x, y, z, xd, yd, zd);
        Minecraft.m_91087_().f_91061_.createParticle(options, x, y, z, xd, yd, zd);
    }
}
