package net.dalmedex.icecore.namedpipe.messaging.command.forged;

import java.lang.reflect.Method;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignature;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.param.MethodSignaturePart;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;

/**
 * Delegate class for forged command invocation.
 *
 */
public class ForgedCommandInvocationDelegate {

    private final ForgedCommand forgedCommand;

    /**
     * Constructor.
     *
     * @param forgedCommand the forged command
     */
    public ForgedCommandInvocationDelegate(ForgedCommand forgedCommand) {
        this.forgedCommand = forgedCommand;
    }

    /**
     * Retrieves the message data to be sent according to the invoked method.
     *
     * @param method the invoked command method
     * @param args   the args for the method
     * @return the message data
     */
    public MessageData getInvokeMessageData(Method method, Object[] args) throws Throwable {
        // Assumes every proxied method has a signature under its name; an unknown name fails here
        // with a NullPointerException.
        MethodSignature methodSignature = this.forgedCommand.getMethod(method.getName());
        // The args for the invoked method
        MessageData data = new MessageData();
        data.putString(ForgedCommand.METHOD_NAME_KEY, method.getName());
        // Set all the parameters
        MethodSignaturePart[] methodParameters = methodSignature.getParameters();
        // Parameters are written in signature order, pairing args[i] with part i, so args must
        // hold at least as many values as the signature has parts.
        for (int i = 0; i < methodParameters.length; ++i) {
            methodParameters[i].addToData(args[i], data);
        }
        return data;
    }

    /**
     * Parses the returned message data. Retrieves the return value and returns it.
     *
     * @param method   the invoked command method
     * @param returned the message data returned
     * @return the returned & parsed data
     */
    public Object parseReturnedMessageData(Method method, MessageData returned) {
        // A null return type means a void method, so the reply is ignored and null is returned.
        MethodSignature methodSignature = this.forgedCommand.getMethod(method.getName());
        return methodSignature.getReturnType() != null ? methodSignature.getReturnType().retrieveFromData(returned) : null;
    }

    /**
     * Should be invoked when sending a create commad message.
     *
     * @return the message data to send
     */
    public MessageData getCreateMessageData() {
        // A create message carries no fields.
        return new MessageData();
    }


    /**
     * @return the forged command
     */
    public ForgedCommand getForgedCommand() {
        return this.forgedCommand;
    }

}
