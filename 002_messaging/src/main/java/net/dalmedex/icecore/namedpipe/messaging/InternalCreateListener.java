/*
 * Turns a creation request into a MessageCreateable by trying sources in a fixed order: a forged
 * command for the type, then a built-in internal type, then the optional user factory. The result
 * is never null. A failure in reflective or user construction, or a type that no source knows,
 * yields a MalformedCommandInvokeable that carries the type and the cause.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.lang.reflect.Constructor;

import net.dalmedex.icecore.namedpipe.messaging.command.MalformedCommandInvokeable;
import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceCommandFactory;

public class InternalCreateListener {
    private final MessageService<?> messageService;
    private final MessageServiceCommandFactory commandFactory;
    private final MessageCreatableFactory factory;

    public InternalCreateListener(MessageService<?> messageService, MessageServiceCommandFactory commandFactory, MessageCreatableFactory factory) {
        this.messageService = messageService;
        this.commandFactory = commandFactory;
        this.factory = factory;
    }

    public MessageCreateable create(MessageableCreationContext ctx) {
        MessageCreateable createable = commandFactory.getForgedCommandInvokeable(ctx.getType());

        if (createable == null) {
            createable = createStandardType(ctx);
        }

        // The user factory is asked only when both earlier sources gave nothing. An exception it
        // throws is kept inside the returned object instead of being rethrown.
        if (createable == null && factory != null) {
            try {
                createable = factory.create(ctx);
            } catch (Exception e) {
                createable = new MalformedCommandInvokeable(ctx.getType(), e);
            }
        }

        // Example: a type FOO with no forged command, no matching enum constant and no factory
        // ends here, carrying an IllegalArgumentException that names FOO.
        if (createable == null) {
            createable = new MalformedCommandInvokeable(ctx.getType(), new IllegalArgumentException("Unknown command type : " + ctx.getType() + ". "
                    + "Did you annotate a valid class with @ForgedCommandInvokeable for this name? "
                    + "Or is there does your CreateListener know how to create a MessageCreateable for this type?"));
        }

        return createable;
    }

    private MessageCreateable createStandardType(MessageableCreationContext ctx) {
        MessageCreateable createable = null;
        InternalMessageCreateableType creatableType = null;

        // valueOf throws for names that are not constants, so an unknown type leaves creatableType
        // null. The method then returns null, and create tries the next source.
        try {
            creatableType = InternalMessageCreateableType.valueOf(ctx.getType());
        } catch (IllegalArgumentException nothingToDo) {
            //handled below
        }

        if (creatableType != null) {
            try {
                // Each internal type needs a public constructor that takes a MessageService.
                // Without one, getConstructor throws, and the type becomes malformed instead.
                Constructor<? extends MessageCreateable> constructor = creatableType.TYPE.getConstructor(MessageService.class);
                createable = constructor.newInstance(messageService);
            } catch (Exception e) {
                createable = new MalformedCommandInvokeable(ctx.getType(), e);
            }
        }

        return createable;
    }
}
