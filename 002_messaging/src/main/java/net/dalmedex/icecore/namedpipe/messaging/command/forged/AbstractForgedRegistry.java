/*
 * Keeps forged objects keyed by their forged class and failures keyed by a name, in two separate
 * maps with no cross-check, so a name can be invalid while some class is valid. A duplicate in
 * either map throws IllegalStateException instead of replacing the first entry. Lookups of absent
 * keys return null, and nothing here synchronizes.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractForgedRegistry<T extends ForgedType, E extends Exception> implements ForgedTypeRegistry<T, E> {

    private final Map<Class<?>, T> forgedObjects;
    private final Map<String, E> invalidForgedObjects;

    public AbstractForgedRegistry() {
        this.forgedObjects = new HashMap<>();
        this.invalidForgedObjects = new HashMap<>();
    }

    @Override
    public void register(T forgedObject) {
        if (forgedObjects.containsKey(forgedObject.getForgedClass())) {
            throw new IllegalStateException("Cannot register more than one forged " + getForgedObjectDescription() + " for the same class: " + forgedObject.getForgedClass());
        } else {
            forgedObjects.put(forgedObject.getForgedClass(), forgedObject);
        }
    }

    @Override
    public boolean contains(Class<?> clazz) {
        return forgedObjects.containsKey(clazz);
    }

    @Override
    public T get(Class<?> clazz) {
        return forgedObjects.get(clazz);
    }

    @Override
    public Set<T> getAll() {
        // Returns a new HashSet on each call, so changes to it do not reach the registry.
        return new HashSet<>(forgedObjects.values());
    }

    @Override
    public void registerInvalid(String name, E e) {
        // Keyed by the name string, unlike register, which keys by class.
        if (invalidForgedObjects.containsKey(name)) {
            throw new IllegalStateException("Cannot register more than one invalid " + getForgedObjectDescription() + " for the same class: " + name);
        } else {
            invalidForgedObjects.put(name, e);
        }
    }

    @Override
    public boolean containsInvalid(String name) {
        return invalidForgedObjects.containsKey(name);
    }

    @Override
    public E getInvalid(String name) {
        return invalidForgedObjects.get(name);
    }

    protected abstract String getForgedObjectDescription();
}
