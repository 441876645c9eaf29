/*
 * STAND-IN for the host design program (stubs/host): only the members that the ICEcycle plug-in
 * calls, doing the small real work its jobs need. The real host program is not part of this project.
 */
package net.dirtt.icelib.events;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3f;

/** Hears the plan view's mouse and key events. */
public interface Render2DEventListener {
	void boxSelectReleased(MouseEvent e, Rectangle2D box);

	void confirmMove(Point3f point);

	void delete();

	void handleKeyPressedHeightChange(boolean up);

	void keyPressed(KeyEvent e);

	void mouseClicked(Point3f point, MouseEvent e);

	void mouseDragged(MouseEvent e);

	void mouseMoved(Point3f point, MouseEvent e);

	void mousePressed(Point3f point, MouseEvent e);

	void mouseReleased(Point3f point, MouseEvent e);

	void paintComponent(Point3f point, Graphics2D g, Transform3D transform);

	/** The user cancelled the action in progress. */
	void actionCanceled();
}
