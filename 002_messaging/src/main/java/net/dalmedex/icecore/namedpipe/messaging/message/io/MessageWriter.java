/*
 * Narrows the generic writer to one that writes Message objects.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.io;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;

public interface MessageWriter extends MessagingWriter<Message> {
}
