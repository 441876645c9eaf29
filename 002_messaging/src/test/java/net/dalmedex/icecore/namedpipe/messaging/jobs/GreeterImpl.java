/*
 * Implements "Greeter" on whichever side receives the call. Each @ForgedCommandMethod builds its
 * result from its arguments alone, except whoAmI, which reads identity. Peers.identify sets
 * identity when the side's target factory creates the instance.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandMethod;

@ForgedCommandInvokeable(name = "Greeter")
public class GreeterImpl {

	/** Who answers: each side's context names it (Peers.identify). */
	public String identity = "";

	@ForgedCommandMethod
	public String greet(String name) {
		return "Hello " + name;
	}

	@ForgedCommandMethod
	public int add(int a, long b, double c, float d, boolean e, short f, char g, byte h) {
		// The sum is computed in double because c is a double, and the cast then truncates toward
		// zero. The test's arguments give 88.0, which becomes 88.
		return (int) (a + b + c + d + (e ? 1 : 0) + f + g + h);
	}

	@ForgedCommandMethod
	public int[] reverse(int[] values) {
		// The output index i takes from length-1-i, so {1, 2, 3} becomes {3, 2, 1}. An empty array
		// gives an empty array, and a null array throws NullPointerException at values.length.
		int[] reversed = new int[values.length];
		for (int i = 0; i < values.length; i++) {
			reversed[i] = values[values.length - 1 - i];
		}
		return reversed;
	}

	@ForgedCommandMethod
	public String[] upper(String[] values) {
		String[] upper = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			upper[i] = values[i].toUpperCase();
		}
		return upper;
	}

	@ForgedCommandMethod
	public List<String> sorted(List<String> values) {
		// It sorts a copy, so the caller's list is never reordered.
		List<String> sorted = new ArrayList<>(values);
		Collections.sort(sorted);
		return sorted;
	}

	@ForgedCommandMethod
	public Set<Integer> distinct(Set<Integer> values) {
		return new HashSet<>(values);
	}

	@ForgedCommandMethod
	public Point move(Point point, int dx) {
		// A new Point with only x shifted. The name and the tags list are passed on as the same
		// references.
		return new Point(point.x + dx, point.y, point.name, point.tags);
	}

	@ForgedCommandMethod
	public Point[] mirror(Point[] points) {
		Point[] mirrored = new Point[points.length];
		for (int i = 0; i < points.length; i++) {
			// Both coordinates are negated, so (1, 2) becomes (-1, -2). The name and the tags are
			// kept.
			mirrored[i] = new Point(-points[i].x, -points[i].y, points[i].name, points[i].tags);
		}
		return mirrored;
	}

	@ForgedCommandMethod
	public List<Point> listed(List<Point> points) {
		// Returns the argument itself, so the test checks only that a list of complex types
		// survives the transport in both directions.
		return points;
	}

	@ForgedCommandMethod
	public String whoAmI() {
		return identity;
	}

	@ForgedCommandMethod
	public Integer twice(Integer value) {
		// Unboxing a null value throws NullPointerException, and overflow wraps: Integer.MAX_VALUE
		// gives -2.
		return value * 2;
	}

	@ForgedCommandMethod
	public String describe(double d, float f, int[] ints, String[] strings, boolean[] flags) {
		// Joins the arguments with "|" and prints arrays with Arrays.toString. For example, (1.5,
		// 2f, {1, 2}, {"a"}, {true}) gives "1.5|2.0|[1, 2]|[a]|[true]".
		return d + "|" + f + "|" + Arrays.toString(ints) + "|" + Arrays.toString(strings) + "|" + Arrays.toString(flags);
	}
}
