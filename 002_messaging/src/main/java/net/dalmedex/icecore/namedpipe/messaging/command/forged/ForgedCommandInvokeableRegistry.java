package net.dalmedex.icecore.namedpipe.messaging.command.forged;

/**
 * Defines a {@link ForgedTypeRegistry} that is built for all {@link net.dalmedex.icecore.namedpipe.messaging.command.forged.annotation.ForgedCommandInvokeable} annotated classes.
 *
 */
public class ForgedCommandInvokeableRegistry extends AbstractForgedCommandRegistry<ForgedCommand> {

    /**
     * Label for the objects this registry holds, kept apart from the invoker registry's label.
     */
    @Override
    protected String getForgedObjectDescription() {
        return "command invokeable";
    }

}
