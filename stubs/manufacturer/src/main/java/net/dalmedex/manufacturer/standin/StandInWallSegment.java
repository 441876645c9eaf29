/*
 * STAND-IN for a manufacturer plug-in of the host program (stubs/manufacturer): it registers the
 * ICEcycle configuration, typicals and existing-entity counting of one manufacturer. The real
 * manufacturer plug-ins are not part of this project.
 */
package net.dalmedex.manufacturer.standin;

import net.dalmedex.industry.walls.AbstractWallSegment;

/** The manufacturer's wall segment. */
public class StandInWallSegment extends AbstractWallSegment {
}
