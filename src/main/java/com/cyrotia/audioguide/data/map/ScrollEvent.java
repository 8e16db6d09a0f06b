/*
 * Map event recording one scroll on a map surface: the surface, its x and y values, and whether a
 * user action caused it; all fields are set once in the constructor and are then only read.
 */
package com.cyrotia.audioguide.data.map;

import app.transport.MapSurface;

public class ScrollEvent implements MapEvent{

	protected MapSurface source;
	
	protected int x; 
	
	protected int y;
	
	protected boolean userAction;

	public ScrollEvent(MapSurface source, int x, int y, boolean userAction){
		this.source = source;
		this.x = x;
		this.y = y;
		this.userAction = userAction;
	}
	
	public MapSurface getSource() {
		return source;
	}

	@Override
	public String toString() {
		// userAction is left out of the text form.
		return "ScrollEvent [source=" + source + ", x=" + x + ", y=" + y
				+ "]";
	}

	public boolean getUserAction(){
		return userAction;
	}
	
	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
