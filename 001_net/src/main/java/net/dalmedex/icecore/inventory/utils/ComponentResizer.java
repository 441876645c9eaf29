/*
 * Keeps a second component sized to a first one, less fixed width and height offsets. On each
 * resize event, and on a direct setSize call, it writes the reduced size into the second
 * component's preferred, minimum and actual sizes.
 */
package net.dalmedex.icecore.inventory.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ComponentResizer implements ComponentListener
{
	private Component mainComponent;
	private Component subComponent;
	private int widthDiff;
	private int heightDiff;
	
	public ComponentResizer(Component mainComponent, Component subComponent, int widthDiff, int heightDiff)
	{
		this.mainComponent = mainComponent;
		this.subComponent = subComponent;
		this.widthDiff = widthDiff;
		this.heightDiff = heightDiff;
	}
	
	public void componentHidden(ComponentEvent arg0)
	{}

	public void componentMoved(ComponentEvent arg0)
	{}

	public void componentResized(ComponentEvent arg0)
	{
		setSize();
	}

	public void componentShown(ComponentEvent arg0)
	{}
	
	public void setSize()
	{
		// For example, a 500 by 300 main component with offsets 20 and 40 gives 480 by 260.
		int width = mainComponent.getWidth() - widthDiff;
		int height = mainComponent.getHeight() - heightDiff;
		Dimension d = new Dimension(width, height);
		subComponent.setPreferredSize(d);
		subComponent.setMinimumSize(d);
		subComponent.setSize(d);
	}
}
