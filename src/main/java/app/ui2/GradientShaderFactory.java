/*
 * Supplies a ShapeDrawable with a vertical five-color linear gradient, rebuilt for each new size.
 */
package app.ui2;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class GradientShaderFactory extends ShapeDrawable.ShaderFactory
{
	public final int color0, color1, color2, color3, color4;
	
	public GradientShaderFactory(int color0, int color1, int color2, int color3, int color4)
	{
		this.color0 = color0;
		this.color1 = color1;
		this.color2 = color2;
		this.color3 = color3;
		this.color4 = color4;
	}
	
	@Override
	public Shader resize(int width, int height)
	{
		// The gradient runs from top to bottom along the horizontal middle, with colors at 0, 20,
		// 50, 80 and 100 percent of the height. CLAMP extends the end colors past those stops.
		float midx = (float)(width / 2);
		
		return new LinearGradient(midx, 0, midx, (float)height, new int[] { color0, color1, color2, color3, color4 } , new float[] { 0.0f, 0.2f, 0.5f, 0.8f, 1.0f }, Shader.TileMode.CLAMP);
	}
}
