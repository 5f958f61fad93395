// Stand-in of the Minecraft host: a posed model part with boxes and named children, drawn into a vertex sink.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    /** Host: hidden parts (and their children) draw nothing. */
    public boolean visible = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        // The cubes and children are copied into unmodifiable collections, whereas the game's
        // ModelPart keeps the list and map it is given.
        this.cubes = List.copyOf(cubes);
        this.children = java.util.Collections.unmodifiableMap(new java.util.LinkedHashMap<>(children));
    }

    /** Host: a named child; a missing one is an error. */
    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public Map<String, ModelPart> children() {
        return children;
    }

    public List<Cube> cubes() {
        return cubes;
    }

    public void m_104227_(float x, float y, float z) {
        f_104200_ = x;
        f_104201_ = y;
        f_104202_ = z;
    }

    public void m_171327_(float xRot, float yRot, float zRot) {
        f_104203_ = xRot;
        f_104204_ = yRot;
        f_104205_ = zRot;
    }

    public void m_104315_(ModelPart other) {
        m_104227_(other.f_104200_, other.f_104201_, other.f_104202_);
        m_171327_(other.f_104203_, other.f_104204_, other.f_104205_);
    }

    /** Host: moves the pose to this part's pivot (in 1/16 units) and turns it by Z, then Y, then X. */
    public void translateAndRotate(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!visible || (cubes.isEmpty() && children.isEmpty())) return;
        poseStack.m_85836_();
        translateAndRotate(poseStack);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().normal();
        for (Cube cube : cubes) cube.compile(pose, normal, consumer, light, overlay, r, g, b, a);
        for (ModelPart child : children.values()) child.m_104306_(poseStack, consumer, light, overlay, r, g, b, a);
        poseStack.m_85849_();
    }

    /** Host: an axis-aligned box in pixels with the usual box unwrap of its texture. */
    public static final class Cube {
        private final float[][][] faces = new float[6][][];
        private final float[][] normals = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d, float grow,
                    boolean mirror, float texW, float texH) {
            float x0 = x - grow, y0 = y - grow, z0 = z - grow, x1 = x + w + grow, y1 = y + h + grow, z1 = z + d + grow;
            if (mirror) {
                float t = x0;
                x0 = x1;
                x1 = t;
            }
            float u = texU, v = texV;
            // Each face: four corners, then its texture rectangle (u0, v0, u1, v1) in pixels.
            face(0, new float[] {0, -1, 0}, new float[][] {{x1, y0, z1}, {x0, y0, z1}, {x0, y0, z0}, {x1, y0, z0}},
                    u + d, v, u + d + w, v + d, texW, texH);
            face(1, new float[] {0, 1, 0}, new float[][] {{x1, y1, z0}, {x0, y1, z0}, {x0, y1, z1}, {x1, y1, z1}},
                    u + d + w, v, u + d + w + w, v + d, texW, texH);
            face(2, new float[] {-1, 0, 0}, new float[][] {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}},
                    u, v + d, u + d, v + d + h, texW, texH);
            face(3, new float[] {0, 0, -1}, new float[][] {{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}},
                    u + d, v + d, u + d + w, v + d + h, texW, texH);
            face(4, new float[] {1, 0, 0}, new float[][] {{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}},
                    u + d + w, v + d, u + d + w + d, v + d + h, texW, texH);
            face(5, new float[] {0, 0, 1}, new float[][] {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}},
                    u + d + w + d, v + d, u + d + w + d + w, v + d + h, texW, texH);
            if (mirror) for (float[] n : normals) n[0] = -n[0];
        }

        private void face(int i, float[] normal, float[][] corners, float u0, float v0, float u1, float v1,
                          float texW, float texH) {
            float[][] uv = {{u1, v0}, {u0, v0}, {u0, v1}, {u1, v1}};
            float[][] verts = new float[4][];
            for (int k = 0; k < 4; k++) {
                verts[k] = new float[] {corners[k][0], corners[k][1], corners[k][2], uv[k][0] / texW, uv[k][1] / texH};
            }
            faces[i] = verts;
            normals[i] = normal;
        }

        void compile(Matrix4f pose, Matrix3f normalMatrix, VertexConsumer consumer, int light, int overlay,
                     float r, float g, float b, float a) {
            for (int i = 0; i < 6; i++) {
                Vector3f n = normalMatrix.transform(new Vector3f(normals[i][0], normals[i][1], normals[i][2]));
                for (float[] vert : faces[i]) {
                    Vector4f p = pose.transform(new Vector4f(vert[0] / 16.0F, vert[1] / 16.0F, vert[2] / 16.0F, 1.0F));
                    consumer.m_5483_(p.x(), p.y(), p.z()).m_85950_(r, g, b, a).m_7421_(vert[3], vert[4])
                            .overlayCoords(overlay).m_85969_(light).normal(n.x(), n.y(), n.z()).m_5752_();
                }
            }
        }
    }
}
