/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.utilities;

import javax.vecmath.Point3f;

import net.dirtt.icelib.main.EntityObject;

public class MathUtilities {

	public static boolean isSameFloat(float a, float b, float tolerance) {
		return Math.abs(a - b) <= tolerance;
	}

	public static boolean isSamePoint(Point3f a, Point3f b, float tolerance) {
		return a.epsilonEquals(b, tolerance);
	}

	/** The stand-in's entities all share one space, so a point is the same in each. */
	public static Point3f convertSpaces(Point3f point, EntityObject from, EntityObject to) {
		return new Point3f(point);
	}
}
