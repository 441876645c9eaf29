/*
 * Generic registry contract that keeps parsed entries, looked up by class, apart from failures,
 * which are stored as exceptions keyed by class name so lookups can rethrow them.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.util.Set;

public interface ForgedTypeRegistry<T extends ForgedType, E extends Exception> {
	
	public void register(T registration);
	public void registerInvalid(String className, E invalidType);
	
	public boolean contains(Class<?> clazz);
	public boolean containsInvalid(String clazz);
	
	public T get(Class<?> clazz);
	public Set<T> getAll();
	public E getInvalid(String clazz);
}
