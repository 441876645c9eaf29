/*
 * Creates invokeable targets reflectively; the class needs an accessible no-argument constructor,
 * or Class.newInstance throws one of the declared exceptions.
 */
package net.dalmedex.icecore.namedpipe.messaging.command.forged;

/**
 * Default Forged Command target factory.
 *
 */
public class DefaultForgedCommandInvokeableTargetFactory implements ForgedCommandInvokeableTargetFactory {

    @Override
    public Object createInvokeableTarget(Class<?> clazz) throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }

}
