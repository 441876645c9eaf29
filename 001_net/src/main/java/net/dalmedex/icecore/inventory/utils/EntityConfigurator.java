/*
 * When the command runs, reshapes an entity tree to match a configuration tree of the same type.
 * It copies the Lw type, and copies indicator attributes where options differ. It then pairs each
 * configuration child with an entity child, recursing into each pair. Unmatched configuration
 * children are cloned in, and leftover entity children are destroyed.
 */
package net.dalmedex.icecore.inventory.utils;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

import net.dirtt.icelib.main.OptionObject;
import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.TypeObject;
import net.dirtt.icelib.main.TypeableEntity;
import net.dirtt.icelib.main.attributes.Attribute;
import net.dirtt.menus.actions.CommandIceEvent;

public class EntityConfigurator extends CommandIceEvent
{
	private TypeableEntity entity;
	private TypeableEntity configuration;
	
	public EntityConfigurator(Solution iceLibRoot, String commandText, TypeableEntity entity, TypeableEntity configuration)
	{
		super(iceLibRoot, commandText);
		this.entity = entity;
		this.configuration = configuration;
	}
	
	public boolean commandActionPerformed(ActionEvent e)
	{
		// Can only configure entities that are of the same type.
		if (entity.getCurrentType() != configuration.getCurrentType()) return false;
		// Types are compared by reference; on a mismatch nothing is changed and false is returned.
		configure(entity, configuration);
		return true;
	}
	
	@SuppressWarnings("unchecked")
	private void configure(TypeableEntity entity, TypeableEntity configuration)
	{
		// Make sure the Lw type the entity was created from matches the configuration.
		if (entity.getLwTypeCreatedFrom() != configuration.getLwTypeCreatedFrom())
		{
			entity.setLwTypeCreatedFrom(configuration.getLwTypeCreatedFrom());
		}
		
		// Check the option.  If it differs, then copy the indicator attributes.
		if (entity.getCurrentOption() != configuration.getCurrentOption())
		{
			setIndicators(entity, configuration);
		}
		
		// Check all of the children.
		Collection<TypeableEntity> entityChildren = new LinkedHashSet<TypeableEntity>(entity.getChildrenByClass(TypeableEntity.class, false, true));
		for (TypeableEntity configurationChild : (Collection<TypeableEntity>)configuration.getChildrenByClass(TypeableEntity.class, false, true))
		{
			TypeableEntity bestMatch = getBestMatch(configurationChild, entityChildren);
			if (bestMatch == null)
			{
				// No entity child shares this type, so a clone of the configuration child is
				// added; it still goes through configure below.
				bestMatch = (TypeableEntity)configurationChild.clone();
				entity.addToTree(bestMatch);
			}
			else
			{
				// Removing the match stops one entity child from pairing with two configuration
				// children. For example, two configuration children of one type against one such
				// entity child: the first pairs with it and the second gets a clone.
				entityChildren.remove(bestMatch);
			}
			configure(bestMatch, configurationChild);
		}
		// Only children that matched no configuration child remain here.
		for (TypeableEntity entityChild : entityChildren)
		{
			entityChild.destroy();
		}
		entity.setModified(true);
	}
	
	/**
	 * Returns the first choice with the same type, preferring one whose option also matches.
	 * Returns null when no choice shares the type, whatever the options.
	 */
	private TypeableEntity getBestMatch(TypeableEntity configuration, Collection<TypeableEntity> choices)
	{
		if (choices.size() == 0) return null;
		Collection<TypeableEntity> filteredTypes = filterType(configuration.getCurrentType(), choices);
		if (filteredTypes.size() == 0) return null;
		Collection<TypeableEntity> filteredOptions = filterOption(configuration.getCurrentOption(), filteredTypes);
		if (filteredOptions.size() == 0) return filteredTypes.iterator().next();
		return filteredOptions.iterator().next();
	}
	
	private Collection<TypeableEntity> filterType(TypeObject type, Collection<TypeableEntity> choices)
	{
		Collection<TypeableEntity> filtered = new ArrayList<TypeableEntity>();
		for (TypeableEntity entity : choices)
		{
			if (entity.getCurrentType() == type) filtered.add(entity);
		}
		return filtered;
	}
	
	private Collection<TypeableEntity> filterOption(OptionObject option, Collection<TypeableEntity> choices)
	{
		Collection<TypeableEntity> filtered = new ArrayList<TypeableEntity>();
		for (TypeableEntity entity : choices)
		{
			if (entity.getCurrentOption() == option) filtered.add(entity);
		}
		return filtered;
	}
	
	/**
	 * Applies each indicator attribute by key and string value; non-indicator attributes of the
	 * entity are left as they were.
	 */
	private void setIndicators(TypeableEntity entity, TypeableEntity configuration)
	{
		for (Object o : configuration.getAttributeHashMap().values())
		{
			Attribute att = (Attribute)o;
			if (att.isIndicator())
			{
				entity.applyChangesForAttribute(att.getKey(), att.getValueAsString());
			}
		}
	}
}
