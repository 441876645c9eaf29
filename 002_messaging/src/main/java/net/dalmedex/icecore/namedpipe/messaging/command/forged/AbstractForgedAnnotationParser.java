/*
 * Turns scanned classes into a registry and sorts Java types into method signature parts.
 * parse(scanner) gets a fresh registry from the subclass and passes each scanned class to the
 * subclass's parse hook, which fills that registry. The helpers try three kinds in a fixed order:
 * primitive, then a grouping over an element type, then a complex type looked up in a
 * ForgedComplexTypeRegistry.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidComplexTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandUnknownTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.ComplexMethodSignaturePart;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.ComplexType;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.GroupingMethodSignaturePart;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.GroupingMethodSignaturePartType;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.GroupingType;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignaturePart;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignaturePartType;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.PrimitiveMethodSignaturePart;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.PrimitiveMethodSignaturePartType;

public abstract class AbstractForgedAnnotationParser<RegistryType extends ForgedTypeRegistry<T, E>, ScannerType extends ForgedAnnotatedScanner, T extends ForgedType, E extends Exception>
        implements ForgedAnnotatedParser<RegistryType, ScannerType, T, E> {

    @Override
    public RegistryType parse(ScannerType scanner) {
        final RegistryType registry = createRegistry();
        for (final Class<?> clazz : scanner.scan()) {
            parse(clazz, registry);
        }
        return registry;
    }

    protected MethodSignaturePart getMethodSignaturePart(Class<?> clazz, Class<?> genericClass, String name, ForgedComplexTypeRegistry complexTypeRegistry) throws ForgedCommandUnknownTypeException, ForgedCommandInvalidComplexTypeException {
        // The first kind that accepts the class wins. Only when neither primitive nor grouping
        // matches is the class looked up as complex, and that lookup throws if the class is
        // unknown or recorded as invalid.
        MethodSignaturePart methodSignaturePart = getPrimitiveMethodSignaturePart(clazz, name);
        if (methodSignaturePart == null) {
            methodSignaturePart = getGroupingMethodSignaturePart(clazz, genericClass, name, complexTypeRegistry);
            if (methodSignaturePart == null) {
                ComplexType returnComplexType = getComplexMethodSignaturePart(clazz, complexTypeRegistry);
                methodSignaturePart = new ComplexMethodSignaturePart(name, returnComplexType);
            }
        }
        return methodSignaturePart;
    }

    private final MethodSignaturePart getPrimitiveMethodSignaturePart(final Class<?> clazz, final String name) {
        MethodSignaturePart methodParameter = null;
        // Takes the first enum constant, in declaration order, that accepts the class; null means
        // no primitive fits.
        for (final PrimitiveMethodSignaturePartType parameterType : PrimitiveMethodSignaturePartType.values()) {
            if (parameterType.isValidMethodSignaturePartTypeClass(clazz)) {
                methodParameter = new PrimitiveMethodSignaturePart(name, parameterType);
                break;
            }
        }
        return methodParameter;
    }

    private MethodSignaturePart getGroupingMethodSignaturePart(final Class<?> clazz, final Class<?> genericClass, final String name, ForgedComplexTypeRegistry complexTypeRegistry) throws ForgedCommandInvalidComplexTypeException, ForgedCommandUnknownTypeException {
        MethodSignaturePart methodParameter = null;
        if (genericClass != null) {
            // The element class is classified with no generic class of its own, so it can only
            // resolve to a primitive or complex part. An unknown element type throws here, before
            // any grouping is tried.
            final MethodSignaturePartType genericType = getMethodSignaturePart(genericClass, null, "", complexTypeRegistry).getMethodSignaturePartType();
            for (final GroupingType groupingType : GroupingType.values()) {
                // If no grouping accepts the outer class and element type, null is returned and
                // the caller falls back to a complex lookup of the outer class.
                if (groupingType.isValidGroupingClass(clazz, genericType)) {
                    final GroupingMethodSignaturePartType groupingPartType = groupingType.createNewGrouping(genericType);
                    methodParameter = new GroupingMethodSignaturePart(name, groupingPartType);
                    break;
                }
            }
        }
        return methodParameter;
    }

    protected ComplexType getComplexMethodSignaturePart(final Class<?> clazz, ForgedComplexTypeRegistry complexTypeRegistry) throws ForgedCommandInvalidComplexTypeException, ForgedCommandUnknownTypeException {
        // A valid entry wins. An invalid one is keyed by class name and its stored exception is
        // rethrown, so a broken complex type fails every command that uses it.
        if (complexTypeRegistry.contains(clazz)) {
            return complexTypeRegistry.get(clazz);
        } else if (complexTypeRegistry.containsInvalid(clazz.getName())) {
            throw complexTypeRegistry.getInvalid(clazz.getName());
        } else {
            return handleUnknownComplexType(clazz);
        }
    }

    /**
     * Throws by default; subclasses may override it to supply a type for classes the registry does
     * not know.
     */
    protected ComplexType handleUnknownComplexType(Class<?> clazz) throws ForgedCommandUnknownTypeException {
        throw new ForgedCommandUnknownTypeException("Unknown type: " + clazz + " Did you forget to annotate a complex type with @ForgedComplexType and @ForgedComplexElement?");
    }

    @SuppressWarnings("rawtypes")
    protected Class<?> getGenericClass(Type type, Class<?> paramClass, Map<String, Type> map) {
        Class<?> genericClass;
        // Only the first type argument is used, so Map<K,V> yields K's class. A first argument
        // whose name is a bound type variable takes its binding: List<E> with map {E -> String}
        // gives String. The cast assumes the result is a plain Class.
        if (type instanceof ParameterizedType) {
            final ParameterizedType genericType = (ParameterizedType) type;
            if (map != null && map.containsKey(genericType.getActualTypeArguments()[0].getTypeName())) {
                genericClass = (Class<?>) (map.get(genericType.getActualTypeArguments()[0].getTypeName()));
            } else {
                genericClass = (Class<?>) genericType.getActualTypeArguments()[0];
            }
        } else {
            // Non-parameterized types fall back to the array component type: int[] gives int,
            // while a non-array class gives null, which later means no grouping.
            genericClass = paramClass.getComponentType();
        }
        return genericClass;
    }

    protected abstract void parse(final Class<?> clazz, RegistryType registry);

    protected abstract RegistryType createRegistry();

}
