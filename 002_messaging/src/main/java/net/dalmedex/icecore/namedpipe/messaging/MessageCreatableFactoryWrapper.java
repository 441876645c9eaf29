/*
 * Adapts a deprecated CreateListener to MessageCreatableFactory by passing it only the context's
 * type name, so the listener sees nothing else from the context.
 */
package net.dalmedex.icecore.namedpipe.messaging;

public class MessageCreatableFactoryWrapper implements MessageCreatableFactory {

    private final CreateListener createListener;

    public MessageCreatableFactoryWrapper(CreateListener createListener) {
        this.createListener = createListener;
    }

    @Override
    public MessageCreateable create(MessageableCreationContext ctx) {
        return createListener.create(ctx.getType());
    }
}
