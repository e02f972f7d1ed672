/*
 * Mutable plane point. distance is Euclidean via Math.hypot. toMsg narrows both coordinates to
 * float for the DVector2 message.
 */
package org.velrerio.demo.battlesrv.support;

import org.velrerio.demo.worldsrv.msg.Msg;

/** 平面坐标 */
public class Vector2D {
	public double x;
	public double y;

	public Vector2D() {
	}

	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double distance(Vector2D v) {
		return Math.hypot(x - v.x, y - v.y);
	}

	public Msg.DVector2 toMsg() {
		return Msg.DVector2.newBuilder().setX((float) x).setY((float) y).build();
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
