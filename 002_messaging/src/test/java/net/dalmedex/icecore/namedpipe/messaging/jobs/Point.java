/*
 * A value type that forged commands carry by its annotated fields. x, y and tags travel under
 * their own names, and name travels as "label".
 */
package net.dalmedex.icecore.namedpipe.messaging.jobs;

import java.util.List;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedComplexElement;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedComplexType;

@ForgedComplexType
public class Point {
	@ForgedComplexElement
	public int x;
	@ForgedComplexElement
	public int y;
	@ForgedComplexElement(name = "label")
	public String name;
	@ForgedComplexElement
	public List<String> tags;

	public Point() {
	}

	public Point(int x, int y, String name, List<String> tags) {
		this.x = x;
		this.y = y;
		this.name = name;
		this.tags = tags;
	}

	@Override
	public String toString() {
		// Prints the form the tests compare against, for example "p(11,2)[t1, t2]".
		return name + "(" + x + "," + y + ")" + tags;
	}
}
