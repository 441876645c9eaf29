/*
 * Lists the operations a message can carry, including command invocations.
 */
package net.dalmedex.icecore.namedpipe.messaging.message;

public enum Operation {
	CREATE, UPDATE, DELETE, DESTROY,
	CMD_INVOKE, CMD_RESPONSE, CMD_STATUS_INVOKE, CMD_STATUS_RESPONSE;
}
