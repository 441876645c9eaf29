/*
 * Splits entities into groups of equivalent ones for a report. For each entity, an EntityCompare
 * walks its subtree and buckets parts that should be compared for stock by their report node. Two
 * entities match when each bucket of one is present in the other with the same count and its parts
 * sit at matching positions within a tolerance. Each entity joins the first group whose founding
 * compare matches, or starts a new group.
 */
package net.dalmedex.icecore.inventory.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.vecmath.Point3f;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.report.Report;
import net.dirtt.icelib.report.ReportNode;
import net.dirtt.utilities.MathUtilities;

public class EntityGrouper
{
	/**
	 * Maximum distance, as checked by MathUtilities.isSamePoint, at which two parts count as in
	 * the same place.
	 */
	private final static float TOLERANCE = 0.1f;


	public static <E extends EntityObject> Collection<? extends Collection<E>> groupEntities(Collection<E> entities, Report report)
	{
		Collection<EntityGroup<E>> groups = new ArrayList<EntityGroup<E>>();
		// A null report gives no groups. Entities with no bucketed parts are dropped by
		// getCompares and end up in no group.
		if (report != null)
		{
			Collection<EntityCompare<E>> compares = getCompares(entities, report);
			for (EntityCompare<E> compare : compares)
			{
				boolean found = false;
				for (EntityGroup<E> group : groups)
				{
					// Only the compare that founded the group is tested, so the result can depend
					// on the order of the entities.
					if (group.compare.isSame(compare))
					{
						group.add(compare.entity);
						found = true;
						break;
					}
				}
				if (!found)
				{
					EntityGroup<E> group = new EntityGroup<E>();
					group.compare = compare;
					group.add(compare.entity);
					groups.add(group);
				}
			}
		}
		return groups;
	}
	
	private static <E extends EntityObject> Collection<EntityCompare<E>> getCompares(Collection<E> entities, Report report)
	{
		Collection<EntityCompare<E>> compares = new ArrayList<EntityCompare<E>>();
		for (E entity : entities)
		{
			EntityCompare<E> entCompare = new EntityCompare<E>(entity, report);
			if (!entCompare.compareMap.isEmpty())
			{
				compares.add(entCompare);
			}
		}
		return compares;
	}

	
	static class EntityGroup<E extends EntityObject> extends ArrayList<E>
	{
		EntityCompare<E> compare;
	}
	
	static class EntityCompare<E extends EntityObject>
	{
		E entity;
		Map<ReportNode, BucketCompare> compareMap = new HashMap<ReportNode, BucketCompare>();
		
		public EntityCompare(E entity, Report report)
		{
			this.entity = entity;
			addToEntityCompare(entity, report);
		}
		
		private void addToEntityCompare(EntityObject entity, Report report)
		{
			// Returning here, before the child loop, skips the entity's whole subtree.
			if (!entity.shouldBeComparedForStock()) return;
			ReportNode rn = entity.getBucketInReport(report);
			// Parts with no bucket in the report are not recorded, but their children are still
			// visited.
			if (rn != null)
			{
				BucketCompare bc = compareMap.get(rn);
				if (bc == null)
				{
					bc = new BucketCompare();
					compareMap.put(rn, bc);
				}
				bc.entities.add(entity);
			}
			for (EntityObject child : entity.getChildrenVector())
			{
				addToEntityCompare(child, report);
			}
		}
		
		boolean isSame(EntityCompare<E> otherCompare)
		{
			BucketCompare c1, c2;
			// The first pass checks only bucket presence and counts, so the costlier point
			// matching in the second pass runs only when all of them line up.
			for (ReportNode rn : compareMap.keySet())
			{
				c1 = compareMap.get(rn);
				c2 = otherCompare.compareMap.get(rn);
				if (c2 == null) return false;
				if (c1.entities.size() != c2.entities.size()) return false;
			}
			for (ReportNode rn : compareMap.keySet())
			{
				c1 = compareMap.get(rn);
				c2 = otherCompare.compareMap.get(rn);
				if (!c1.isSame(c2)) return false;
			}
			return true;
		}
		
		class BucketCompare
		{
			Collection<EntityObject> entities = new ArrayList<EntityObject>();

			Point3f getComparePoint(EntityObject entity)
			{
				// Passes the part and this compare's own root to MathUtilities.convertSpaces, so
				// each side measures its parts against its own root.
				return MathUtilities.convertSpaces(new Point3f(), entity, EntityCompare.this.entity);
			}
			
			boolean isSame(BucketCompare otherBucketCompare)
			{
				// Records the other side's parts already paired so each is used at most once. The
				// pairing is greedy first-fit: if A is near both X and Y it takes X, leaving Y for
				// B.
				HashSet<EntityObject> otherFound = new HashSet<EntityObject>();
				for (EntityObject e1 : entities)
				{
					boolean found = false;
					for (EntityObject e2 : otherBucketCompare.entities)
					{
						if (otherFound.contains(e2)) continue;
						
						Point3f cp1 = getComparePoint(e1);
						Point3f cp2 = otherBucketCompare.getComparePoint(e2);
						if (MathUtilities.isSamePoint(cp1, cp2, TOLERANCE))
						{
							otherFound.add(e2);
							found = true;
							break;
						}
					}
					if (!found) return false;
				}
				return true;
			}
		}
	}

}
