/*
 * Factory interface whose single method returns a MessageServiceForgedCommandRegistry.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceForgedCommandRegistry;

interface ForgedCommandRegistryFactory {
    MessageServiceForgedCommandRegistry create();
}
