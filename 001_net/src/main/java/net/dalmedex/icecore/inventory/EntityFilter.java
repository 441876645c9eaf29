/*
 * Searches a collection for an entity that could replace a reference entity. A match needs the
 * same current type, a current option among the reference's possible options, and X, Y and Z
 * dimensions each within TOLERANCE of the reference's. The possible options are read once in the
 * constructor.
 */
package net.dalmedex.icecore.inventory;

import java.util.Collection;

import net.dirtt.icelib.main.EntityObject;
import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.utilities.MathUtilities;

public class EntityFilter
{
   private TransformableEntity entity;
   private Collection<OptionObject> possibleOptions;
   /**
    * One tolerance is applied to each of the three dimensions separately.
    */
   private static final float TOLERANCE = 0.1f;

   public EntityFilter(TransformableEntity entity)
   {
      this.entity = entity;
      possibleOptions = entity.getPossibleOptions();
   }
   
   /**
    * Returns the first match in iteration order and skips entries that are not
    * TransformableEntity. A null collection or no match gives null.
    */
   public TransformableEntity getFirstReplaceableEntity(Collection<EntityObject> entities)
   {
	   if (entities != null)
	   {
		   for (EntityObject se : entities)
		   {
			   if (se instanceof TransformableEntity)
			   {
				   TransformableEntity stockEntity = (TransformableEntity) se;
				   // The && chain stops at the first test that fails.
				   if (matchesType(stockEntity) &&
						   hasPossibleOption(stockEntity) &&
						   matchesSize(stockEntity))
				   {
					   return stockEntity;
				   }
			   }
		   }
		   return null;
	   }
	   else
	   {
		   return null;
	   }
   }
      
   /**
    * The result is true exactly when getFirstReplaceableEntity finds a match, so a null collection
    * gives false.
    */
   public boolean containsReplaceableEntity(Collection<EntityObject> entities)
   {
	   if (getFirstReplaceableEntity(entities) != null)
	   {
		   return true;
	   }
	   else
	   {
		   return false;
	   }
   }

   private boolean matchesType(TransformableEntity entity)
   {
      // The types are compared by reference with ==, not with equals.
      if (this.entity.getCurrentType() == entity.getCurrentType())
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   private boolean hasPossibleOption(TransformableEntity entity)
   {
      // This uses the option set captured at construction, not the entity's current possible
      // options.
      return possibleOptions.contains(entity.getCurrentOption());
   }

   private boolean matchesSize(TransformableEntity entity)
   {
      if (MathUtilities.isSameFloat(this.entity.getXDimension(), entity.getXDimension(), TOLERANCE) &&
          MathUtilities.isSameFloat(this.entity.getYDimension(), entity.getYDimension(), TOLERANCE) &&
          MathUtilities.isSameFloat(this.entity.getZDimension(), entity.getZDimension(), TOLERANCE))
      {
         return true;
      }
      else
      {
         return false;
      }
   }

   public TransformableEntity getEntity()
   {
      return entity;
   }
}
