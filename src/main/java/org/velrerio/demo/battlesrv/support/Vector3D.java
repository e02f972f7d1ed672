/*
 * Mutable 3D point. Movement code reads only x and z, as the plane's x and y.
 */
package org.velrerio.demo.battlesrv.support;

/** 空间坐标 */
public class Vector3D {
	public double x;
	public double y;
	public double z;

	public Vector3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
