/*
 * Bridges Android's GLSurfaceView.Renderer callbacks to the VTM MapRenderer, dropping the GL10 and
 * EGLConfig arguments that the map renderer's own methods do not take.
 */
package app.transport;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.oscim.map.Map;
import org.oscim.renderer.MapRenderer;

public final class MapGlRenderer extends MapRenderer implements GLSurfaceView.Renderer {

	public MapGlRenderer(Map map) {
		super(map);
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		super.onDrawFrame();
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(width, height);
	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated();
	}
}
