/*
 * Holds two message statistics objects, one labelled Inbound and one Outbound, created with the
 * status and returned as the same instances on every call.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.message.MessageStatistics;

public class ConnectionStatus {
    private final MessageStatistics inbound = new MessageStatistics("Inbound");
    private final MessageStatistics outbound = new MessageStatistics("Outbound");

    public MessageStatistics getInboundMessageStatistics() {
        return inbound;
    }

    public MessageStatistics getOutboundMessageStatistics() {
        return outbound;
    }
}
