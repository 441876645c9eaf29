/*
 * Declares a width and a height, each returned as a Float.
 */
package net.dalmedex.icecore.inventory;

public interface ICEcycleSizeable
{
	public Float getICEcycleWidth();
	
	public Float getICEcycleHeight();
}
