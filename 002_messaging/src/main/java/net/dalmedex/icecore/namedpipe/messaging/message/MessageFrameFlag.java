/*
 * Lists the three kinds a message frame can be marked with: CONTROL, API and ACK.
 */
package net.dalmedex.icecore.namedpipe.messaging.message;

public enum MessageFrameFlag {
	
	CONTROL, API, ACK

}
