/*
 * Forges one command per scanned class by reflecting over its public methods and turning each
 * suitable method into a MethodSignature of classified parameter and return parts. parse asks the
 * subclass for the command name, then checks the class, scans its methods, gets an invocation
 * handler and builds the command, in that order. Any exception along the way is logged and stored
 * in the registry as an invalid entry under that name, and the scan goes on. Type variables
 * declared by an inherited interface are resolved through the concrete type arguments the scanned
 * class passes to it.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandClassNoSuitableMethodsException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidComplexTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandInvalidTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.exception.ForgedCommandUnknownTypeException;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignaturePart;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractForgedCommandAnnotatedParser<T extends ForgedCommand, ScannerType extends ForgedAnnotatedScanner, HandlerType extends ForgedCommandInvokerInvocationHandler, RegistryType extends ForgedTypeRegistry<T, Exception>> extends AbstractForgedAnnotationParser<RegistryType, ScannerType, T, Exception> {

    private final ForgedComplexTypeRegistry complexTypeRegistry;

    private static final Logger LOG = LoggerFactory.getLogger(AbstractForgedCommandAnnotatedParser.class);

    public AbstractForgedCommandAnnotatedParser(ForgedComplexTypeRegistry complexTypeRegistry) {
        this.complexTypeRegistry = complexTypeRegistry;
    }

    @Override
    protected void parse(final Class<?> clazz, final RegistryType registry) {
        // Computed outside the try, so a failing getCommandName propagates out of parse instead of
        // becoming an invalid entry.
        final String name = getCommandName(clazz);
        try {
            checkIsSuitableClass(clazz);
            final Map<String, MethodSignature> methods = scanMethods(clazz);
            final HandlerType invocationHandler = getInvocationHandler(clazz);
            final T forgedCommand = createForgedCommand(name, clazz, invocationHandler, methods);
            registry.register(forgedCommand);
        } catch (final Exception e) {
            LOG.warn("Error forging command: name=" + name + ", class=" + clazz.getName(), e);
            // Records the failure so later lookups by name can report why the command is missing.
            // A second failure under the same name makes registerInvalid throw
            // IllegalStateException.
            registry.registerInvalid(name, new ForgedCommandException(e));
        }
    }

    private Map<String, MethodSignature> scanMethods(final Class<?> clazz) throws ForgedCommandUnknownTypeException, ForgedCommandInvalidComplexTypeException, ForgedCommandClassNoSuitableMethodsException {
        LOG.debug("Scanning methods of " + clazz);
        final Map<String, MethodSignature> methods = new HashMap<>();
        int methodCount = 0;
        // getMethods returns public methods, inherited ones included, so methods declared by
        // superinterfaces are scanned here too.
        for (final Method method : clazz.getMethods()) {
            if (!method.isSynthetic() && isSuitableMethod(method)) {
                LOG.debug("Parsing method " + method);
                final Class<?> declaringClass = method.getDeclaringClass();
                final Map<String, Type> map = new HashMap<>();
                // Bindings are collected only from the scanned class's direct generic interfaces
                // whose raw type is the declaring class. With Foo extends Base<String> and Base<T>
                // declaring send(T), the map becomes {T -> String}. A method declared two
                // interface levels up gets no bindings.
                if (!clazz.equals(declaringClass)) {
                    for (final Type genericInterface : clazz.getGenericInterfaces()) {
                        if (genericInterface instanceof ParameterizedType) {
                            final ParameterizedType parameterizedInterface = (ParameterizedType) genericInterface;
                            if (parameterizedInterface.getRawType().equals(declaringClass)) {
                                final TypeVariable<?>[] typeVariables = declaringClass.getTypeParameters();
                                final Type[] typeArgs = parameterizedInterface.getActualTypeArguments();
                                for (int i = 0; i < typeVariables.length; i++) {
                                    final TypeVariable<?> typeVariable = typeVariables[i];
                                    final Type typeArg = typeArgs[i];
                                    LOG.debug("Adding generic type info from super class tvName=" + typeVariable.getName() + ", type=" + typeArg.getTypeName());
                                    map.put(typeVariable.getName(), typeArg);
                                }
                            }
                        }
                    }
                }
                // Sized to the parameter count and filled by position as each parameter is
                // classified.
                final MethodSignaturePart[] methodParameters = new MethodSignaturePart[method.getParameters().length];
                int i = 0;
                for (final Parameter parameter : method.getParameters()) {
                    try {
                        LOG.debug("Parsing parameter " + parameter.getName() + ", typeName=" + parameter.getParameterizedType().getTypeName() + ", type=" + parameter.getType());
                        final Class<?> paramClass;
                        final Class<?> genericClass;
                        // Lookup is by type name, so a parameter typed T matches the key T. A
                        // binding of List<Integer> gives paramClass List and genericClass Integer.
                        // A binding of String gives paramClass String, and getGenericClass then
                        // returns null because T is not parameterized and String is not an array.
                        if (map.containsKey(parameter.getParameterizedType().getTypeName())) {
                            LOG.debug("Type must be from super generics");
                            final Type type = map.get(parameter.getParameterizedType().getTypeName());
                            if (type instanceof ParameterizedType) {
                                final ParameterizedType genericType = (ParameterizedType) type;
                                paramClass = (Class<?>) genericType.getRawType();
                                genericClass = (Class<?>) genericType.getActualTypeArguments()[0];
                                LOG.debug("Found parameter type info from super class generics and is parameterized itself: paramClass=" + paramClass + ", genericClass=" + genericClass);
                            } else {
                                paramClass = (Class<?>) type;
                                genericClass = getGenericClass(parameter.getParameterizedType(), paramClass, map);
                                LOG.debug("Found parameter type info from super class generics: paramClass=" + paramClass + ", genericClass=" + genericClass);
                            }
                        } else {
                            paramClass = parameter.getType();
                            genericClass = getGenericClass(parameter.getParameterizedType(), paramClass, map);
                            LOG.debug("Found parameter type info from ordinary class information: paramClass=" + paramClass + ", genericClass=" + genericClass);
                        }
                        // Parameters are named by position, 0, 1, 2 and so on; Locale.ROOT keeps
                        // the digits ASCII whatever the default locale is.
                        final String signaturePartName = String.format(Locale.ROOT, "%d", i);
                        final MethodSignaturePart methodParameter = getMethodSignaturePart(paramClass, genericClass, signaturePartName, complexTypeRegistry);
                        methodParameters[i] = methodParameter;
                        i++;
                    } catch (ForgedCommandUnknownTypeException e) {
                        throw new ForgedCommandUnknownTypeException("Error scanning parameter '" + parameter.getName() + " in method '" + method.getName() + "'", e);
                    }
                }
                // The return type is resolved the same way: with T getValue() and {T -> Integer},
                // returnTypeClass is Integer. An unbound return type uses the declared class.
                final Type boundReturnType = map.get(method.getGenericReturnType().getTypeName());
                final Class<?> returnTypeClass = boundReturnType instanceof ParameterizedType
                        ? (Class<?>) ((ParameterizedType) boundReturnType).getRawType()
                        : boundReturnType != null ? (Class<?>) boundReturnType : method.getReturnType();
                MethodSignaturePart returnType = null;
                // Void methods keep a null return part. Any other return type is resolved like a
                // parameter under the name "R", a bound type variable taking its binding.
                if (!void.class.equals(returnTypeClass)) {
                    final Class<?> genericClass = boundReturnType instanceof ParameterizedType
                            ? (Class<?>) ((ParameterizedType) boundReturnType).getActualTypeArguments()[0]
                            : getGenericClass(method.getGenericReturnType(), returnTypeClass, map);
                    returnType = getMethodSignaturePart(returnTypeClass, genericClass, "R", complexTypeRegistry);
                }
                final MethodSignature methodSignature = new MethodSignature(returnType, methodParameters);
                // Keyed by method name alone, so a later method with the same name replaces the
                // earlier entry while methodCount still counts both.
                methods.put(method.getName(), methodSignature);
                methodCount++;
            } else {
                LOG.debug("Ignoring method " + method.getName());
            }
        }
        // A class with no suitable methods throws here, and parse records that as an invalid
        // command.
        if (methodCount <= 0) {
            throw new ForgedCommandClassNoSuitableMethodsException("Forged command class (" + clazz + ") has no suitable methods. If this is an invokeable, did you annotate the required methods with @ForgedCommandInvokeableMethod?");
        }
        return methods;
    }

    /**
     * Subclass hooks. parse calls getCommandName first, then checkIsSuitableClass, then
     * getInvocationHandler, then createForgedCommand; isSuitableMethod is called during the method
     * scan.
     */
    protected abstract T createForgedCommand(String name, Class<?> clazz, HandlerType invocationHandler, Map<String, MethodSignature> methods);

    protected abstract String getCommandName(Class<?> clazz);

    protected abstract void checkIsSuitableClass(Class<?> clazz) throws ForgedCommandInvalidTypeException;

    protected abstract boolean isSuitableMethod(Method method);

    protected abstract HandlerType getInvocationHandler(Class<?> clazz) throws IllegalAccessException, InstantiationException;

}
