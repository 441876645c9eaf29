package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Method;

import net.dalmedex.icecore.namedpipe.messaging.AbstractCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandMethod;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignaturePart;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * Forged {@link CommandInvokeable} implementation.
 *
 */
public class ForgedCommandInvokeable extends AbstractCommandInvokeable {

    private final ForgedCommand forgedCommand;
    private final Object target;

    /**
     * Constructor.
     *
     * @param forgedCommand the forged command
     * @param target        the target to invoke
     */
    public ForgedCommandInvokeable(ForgedCommand forgedCommand, Object target) {
        this.forgedCommand = forgedCommand;
        this.target = target;
    }

    /**
     * Runs the named method on the target and writes any non-null result under the signature's
     * return type.
     */
    @Override
    public void invoke(MessageData argsData, MessageData returnedData) throws Exception {
        String methodName = argsData.getString(ForgedCommand.METHOD_NAME_KEY);
        MethodSignature methodSignature = this.forgedCommand.getMethod(methodName);
        // Method doesn't exist
        if (methodSignature == null) {
            // Raised for a method name absent from the signature map.
            throw new IllegalStateException("Unknown method " + methodName
                    + " invoked. Did you forget to annotate an invokable method with @ForgedCommandInvokeableMethod?");
        }
        MethodSignaturePart[] methodParameters = methodSignature.getParameters();
        Object[] args = new Object[methodParameters.length];

        // Read in all of the params into args
        int i = 0;
        // Values are taken in signature order, so they line up with the target method's declared
        // parameters.
        for (MethodSignaturePart methodParameter : methodParameters) {
            args[i] = methodParameter.retrieveFromData(argsData);
            ++i;
        }

        // Invoke method. Forged method names are unique, and a boxed parameter (Integer) has no
        // signature class of its own (int), so the method is found by its name.
        Method method = null;
        for (Method candidate : this.target.getClass().getMethods()) {
            if (candidate.getName().equals(methodName) && candidate.isAnnotationPresent(ForgedCommandMethod.class)) {
                method = candidate;
            }
        }
        Object returned = method.invoke(this.target, args);
        // A null result writes nothing, so the caller reads no return value.
        if (returned != null) {
            methodSignature.getReturnType().addToData(returned, returnedData);
        }
    }

    @Override
    public String getType() {
        return this.forgedCommand.getName();
    }

}
