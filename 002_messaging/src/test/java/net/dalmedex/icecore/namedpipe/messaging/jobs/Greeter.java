/*
 * The client-side face of the "Greeter" forged command. A proxy of this interface sends each call
 * to the peer's GreeterImpl, which is registered under the same name. The calls are marked
 * synchronous, and their return values come back to the caller.
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.util.List;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker;

@ForgedCommandInvoker(name = "Greeter", synchronous = true)
public interface Greeter {

	String greet(String name);

	/**
	 * The parameters cover every Java primitive type, in the same order as GreeterImpl.add.
	 */
	int add(int a, long b, double c, float d, boolean e, short f, char g, byte h);

	int[] reverse(int[] values);

	String[] upper(String[] values);

	List<String> sorted(List<String> values);

	Set<Integer> distinct(Set<Integer> values);

	Point move(Point point, int dx);

	Point[] mirror(Point[] points);

	List<Point> listed(List<Point> points);

	String whoAmI();

	Integer twice(Integer value);

	String describe(double d, float f, int[] ints, String[] strings, boolean[] flags);
}
