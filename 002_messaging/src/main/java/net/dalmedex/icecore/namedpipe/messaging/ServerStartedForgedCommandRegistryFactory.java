/*
 * Returns the registry given at construction, so every create call yields that same instance
 * rather than building a new one. Callers therefore share one registry.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceForgedCommandRegistry;

/**
 * {@link ForgedCommandRegistryFactory} which just passes an instance of {@link MessageServiceForgedCommandRegistry}
 * already started.
 */
public class ServerStartedForgedCommandRegistryFactory implements ForgedCommandRegistryFactory
{
    private final MessageServiceForgedCommandRegistry forgedCommandRegistry;

    public ServerStartedForgedCommandRegistryFactory(MessageServiceForgedCommandRegistry forgedCommandRegistry)
    {
        this.forgedCommandRegistry = forgedCommandRegistry;
    }

    @Override
    public MessageServiceForgedCommandRegistry create()
    {
        return forgedCommandRegistry;
    }
}
