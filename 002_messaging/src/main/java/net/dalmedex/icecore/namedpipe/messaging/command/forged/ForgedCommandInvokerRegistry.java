package net.dalmedex.icecore.namedpipe.messaging.command.forged;

/**
 * Defines a {@link ForgedTypeRegistry} that is built for all {@link net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvoker} annotated classes.
 *
 */
public class ForgedCommandInvokerRegistry extends AbstractForgedCommandRegistry<ForgedCommand> {

    /**
     * Label for the objects this registry holds.
     */
    @Override
    protected String getForgedObjectDescription() {
        return "command invoker";
    }

}
