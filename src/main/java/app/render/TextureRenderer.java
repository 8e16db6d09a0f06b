/*
 * Receives frames from an Android SurfaceTexture into a GL texture and draws them with a small
 * shader program. The constructor needs a current GL context. It builds the program, looks up its
 * handles, creates the texture and wraps it in a SurfaceTexture and a Surface that producers draw
 * into. Each frame then passes through onFrameAvailable, awaitFrame (which waits for the frame and
 * latches the image) and drawFrame. release frees everything.
 */
package app.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import app.log.Logger2;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public final class TextureRenderer implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Guards frameAvailable, and is the monitor awaitFrame waits on and onFrameAvailable notifies.
     */
    public final Object frameLock = new Object();
    public SurfaceTexture surfaceTexture; // SurfaceTexture が画像を受け取る対象
    public Surface surface; // 描画された画像の出力先
    public boolean frameAvailable; // true if a new frame is available since the last time we rendered

    /**
     * Program, handles, matrices and vertex data shared by the constructor, drawFrame and release;
     * null after release.
     */
    public GlProgram glState;

    // 新しいフレームが届くまで待ち（タイムアウトあり），mFrameAvailable をリセットしてから画像を更新する．
    public final void awaitFrame() {
        synchronized (this.frameLock) {
            // Each wait lasts at most 500 ms and counts as an attempt, including wake-ups without
            // a frame. The error is thrown only once attempts passes 50, which is after about 51 ×
            // 500 ms = 25.5 s.
            int attempts = 0;
            while (!this.frameAvailable) {
                attempts++;
                try {
                    frameLock.wait(500L);
                    if (!this.frameAvailable && attempts > 50) {
                        throw new RuntimeException("Surface frame wait timed out");
                    }
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            // Cleared while the lock is held, so the next onFrameAvailable is accepted.
            this.frameAvailable = false;
        }
        GlProgram.checkGlError("before updateTexImage");
        // Latched outside the lock; this must run on the thread holding the GL context that owns
        // the texture.
        surfaceTexture.updateTexImage();
    }

    // SurfaceTexture の現在の画像を描画する．
    public final void drawFrame() {
        GlProgram gLState = glState;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        GlProgram.checkGlError("onDrawFrame start");
        float[] stMatrix = gLState.stMatrix;
        // The SurfaceTexture's transform for the latched image goes into the uSTMatrix uniform
        // below.
        surfaceTexture.getTransformMatrix(stMatrix);

        // An opaque green background shows wherever the drawn geometry does not cover.
        GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f);
        GLES20.glClear(16640);

        GLES20.glUseProgram(gLState.program);
        GlProgram.checkGlError("glUseProgram");

        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(36197, gLState.textureId);

        // Vertices are interleaved at five floats each. Position 0 makes the position attribute
        // read the first three floats, and the 20-byte stride (5 × 4) steps to the next vertex.
        FloatBuffer floatBuffer = gLState.triangleVertices;
        ((Buffer) floatBuffer).position(0);
        GLES20.glVertexAttribPointer(gLState.positionHandle, 3, 5126, false, 20, gLState.triangleVertices);
        GlProgram.checkGlError("glVertexAttribPointer maPosition");

        GLES20.glEnableVertexAttribArray(gLState.positionHandle);
        GlProgram.checkGlError("glEnableVertexAttribArray maPositionHandle");

        ((Buffer) floatBuffer).position(3);
        // The buffer was moved to position 3 just above, so the texture attribute reads the two
        // floats after each position, with the same stride.
        GLES20.glVertexAttribPointer(gLState.textureHandle, 2, 5126, false, 20, gLState.triangleVertices);
        GlProgram.checkGlError("glVertexAttribPointer maTextureHandle");

        GLES20.glEnableVertexAttribArray(gLState.textureHandle);
        GlProgram.checkGlError("glEnableVertexAttribArray maTextureHandle");

        float[] mvpMatrix = gLState.mvpMatrix;
        // Identity model-view-projection, so positions pass through unchanged and only uSTMatrix
        // transforms texture coordinates.
        Matrix.setIdentityM(mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(gLState.mvpMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(gLState.stMatrixHandle, 1, false, stMatrix, 0);

        GLES20.glDrawArrays(5, 0, 4);
        GlProgram.checkGlError("glDrawArrays");

        GLES20.glFinish();
    }

    public final void release() {
        // The Surface is released first, then the SurfaceTexture it wraps. The fields are nulled
        // afterwards, so no other method can be used on this renderer again.
        surface.release();
        surfaceTexture.release();
        GLES20.glDeleteProgram(glState.program);
        GLES20.glDeleteTextures(1, new int[]{glState.textureId}, 0);
        this.glState = null;
        this.surface = null;
        this.surfaceTexture = null;
    }

    // 新しい画像を受け取ったことを記録し，待機中のスレッドに通知する．
    @Override // android.graphics.SurfaceTexture.OnFrameAvailableListener
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (this.frameLock) {
            // A second frame arriving before awaitFrame consumed the first is an error, because
            // only one pending frame is tracked.
            if (this.frameAvailable) {
                throw new RuntimeException("mFrameAvailable already set, frame could be dropped");
            }
            this.frameAvailable = true;
            // Wakes any thread blocked in awaitFrame.
            this.frameLock.notifyAll();
        }
    }

    /**
     * Must run with a current GL context. A shader that fails to load yields 0, which leaves
     * program at 0 and ends in the exception below, as do failed handle lookups.
     */
    public TextureRenderer() {
        GlProgram gLState = new GlProgram();
        this.glState = gLState;
        int vertexShader = GlProgram.loadShader(35633, "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n  gl_Position = uMVPMatrix * aPosition;\n  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n");
        int program = 0;
        if (vertexShader != 0) {
            int fragmentShader = GlProgram.loadShader(35632, "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n  gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n");
            if (fragmentShader != 0) {
                int glCreateProgram = GLES20.glCreateProgram();
                GlProgram.checkGlError("glCreateProgram");
                if (glCreateProgram == 0) {
                    Logger2.logError("TextureRender", "Could not create program");
                }
                GLES20.glAttachShader(glCreateProgram, vertexShader);
                GlProgram.checkGlError("glAttachShader");
                GLES20.glAttachShader(glCreateProgram, fragmentShader);
                GlProgram.checkGlError("glAttachShader");
                GLES20.glLinkProgram(glCreateProgram);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(glCreateProgram, 35714, linkStatus, 0);
                // A failed link is logged with its info log and the program deleted, so program
                // ends up 0.
                if (linkStatus[0] != 1) {
                    Logger2.logError("TextureRender", "Could not link program: ");
                    Logger2.logError("TextureRender", GLES20.glGetProgramInfoLog(glCreateProgram));
                    GLES20.glDeleteProgram(glCreateProgram);
                    glCreateProgram = 0;
                }
                program = glCreateProgram;
            }
        }
        gLState.program = program;
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
        gLState.positionHandle = GLES20.glGetAttribLocation(gLState.program, "aPosition");
        GlProgram.checkGlError("glGetAttribLocation aPosition");
        // -1 means the name was not found in the linked program.
        if (gLState.positionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        gLState.textureHandle = GLES20.glGetAttribLocation(gLState.program, "aTextureCoord");
        GlProgram.checkGlError("glGetAttribLocation aTextureCoord");
        if (gLState.textureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
        gLState.mvpMatrixHandle = GLES20.glGetUniformLocation(gLState.program, "uMVPMatrix");
        GlProgram.checkGlError("glGetUniformLocation uMVPMatrix");
        if (gLState.mvpMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }
        gLState.stMatrixHandle = GLES20.glGetUniformLocation(gLState.program, "uSTMatrix");
        GlProgram.checkGlError("glGetUniformLocation uSTMatrix");
        if (gLState.stMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }
        // One texture is generated and bound, and its filtering and wrap parameters are set before
        // the SurfaceTexture is attached to it.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(36197, textureId);
        gLState.textureId = textureId;
        GlProgram.checkGlError("glBindTexture mTextureID");
        GLES20.glTexParameterf(36197, 10241, 9728.0f);
        GLES20.glTexParameterf(36197, 10240, 9729.0f);
        GLES20.glTexParameteri(36197, 10242, 33071);
        GLES20.glTexParameteri(36197, 10243, 33071);
        GlProgram.checkGlError("glTexParameter");

        SurfaceTexture texture = new SurfaceTexture(this.glState.textureId);
        this.surfaceTexture = texture;
        // Frame callbacks arrive at onFrameAvailable; producers draw into the Surface, and their
        // frames land in the texture.
        texture.setOnFrameAvailableListener(this);
        this.surface = new Surface(this.surfaceTexture);
    }
}
