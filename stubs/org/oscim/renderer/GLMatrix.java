/*
 * Stand-in for vtm's GLMatrix (org.mapsforge:vtm), whose served class keeps its 4x4 matrix in native memory
 * through libvtm-jni, a library that this machine's JVM can't load. Same public members, the matrix kept in a
 * Java float[16] in OpenGL's column-major order; the static helpers hand on to android.opengl.Matrix.
 */
package org.oscim.renderer;

import org.oscim.backend.GLAdapter;

public class GLMatrix {
    private final float[] m = new float[16];
    private final float[] tmp = new float[16];

    public GLMatrix() {
        setIdentity();
    }

    public void set(float[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    public void get(float[] out) {
        System.arraycopy(m, 0, out, 0, 16);
    }

    public void copy(GLMatrix other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** Projects one point (x, y, z) in place, divided by w. */
    public void prj(float[] vec3) {
        project(vec3, 0, vec3, 0, 3);
    }

    /** Projects points of two floats each (z = 0), from point {@code offset} on, in place. */
    public void prj2D(float[] vec, int offset, int count) {
        prj2D(vec, offset, vec, offset, count);
    }

    public void prj2D(float[] src, int srcOffset, float[] dst, int dstOffset, int count) {
        for (int i = 0; i < count; i++) project(src, (srcOffset + i) * 2, dst, (dstOffset + i) * 2, 2);
    }

    private void project(float[] src, int s, float[] dst, int d, int dims) {
        float x = src[s], y = src[s + 1], z = dims == 3 ? src[s + 2] : 0;
        float w = m[3] * x + m[7] * y + m[11] * z + m[15];
        if (w == 0) w = 1;
        float px = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w;
        float py = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
        float pz = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w;
        dst[d] = px;
        dst[d + 1] = py;
        if (dims == 3) dst[d + 2] = pz;
    }

    /** this = this * rhs */
    public void multiplyRhs(GLMatrix rhs) {
        android.opengl.Matrix.multiplyMM(tmp, 0, m, 0, rhs.m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /** this = lhs * this */
    public void multiplyLhs(GLMatrix lhs) {
        android.opengl.Matrix.multiplyMM(tmp, 0, lhs.m, 0, m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /** this = lhs * rhs */
    public void multiplyMM(GLMatrix lhs, GLMatrix rhs) {
        android.opengl.Matrix.multiplyMM(tmp, 0, lhs.m, 0, rhs.m, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /** Rotation by {@code angle} degrees around the axis (x, y, z). */
    public void setRotation(float angle, float x, float y, float z) {
        android.opengl.Matrix.setRotateM(m, 0, angle, x, y, z);
    }

    public void setTranslation(float x, float y, float z) {
        setIdentity();
        m[12] = x;
        m[13] = y;
        m[14] = z;
    }

    public void setScale(float x, float y, float z) {
        setIdentity();
        m[0] = x;
        m[5] = y;
        m[10] = z;
    }

    /** Scales x and y by {@code scale}, then moves by (tx, ty). */
    public void setTransScale(float tx, float ty, float scale) {
        setIdentity();
        m[0] = scale;
        m[5] = scale;
        m[12] = tx;
        m[13] = ty;
    }

    public void setAsUniform(int location) {
        GLAdapter.gl.uniformMatrix4fv(location, 1, false, m, 0);
    }

    public void setValue(int pos, float value) {
        m[pos] = value;
    }

    /** Moves depth a little per {@code delta}, so that layers drawn at the same z keep their order. */
    public void addDepthOffset(int delta) {
        m[10] *= 1 + delta / 256f;
    }

    public void setIdentity() {
        android.opengl.Matrix.setIdentityM(m, 0);
    }

    public static void frustumM(float[] out, int offset, float left, float right, float bottom, float top,
                                float near, float far) {
        android.opengl.Matrix.frustumM(out, offset, left, right, bottom, top, near, far);
    }

    public static boolean invertM(float[] inv, int invOffset, float[] src, int srcOffset) {
        return android.opengl.Matrix.invertM(inv, invOffset, src, srcOffset);
    }

    public static void orthoM(float[] out, int offset, float left, float right, float bottom, float top,
                              float near, float far) {
        android.opengl.Matrix.orthoM(out, offset, left, right, bottom, top, near, far);
    }
}
