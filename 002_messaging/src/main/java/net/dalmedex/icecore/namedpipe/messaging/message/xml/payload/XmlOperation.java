package net.dalmedex.icecore.namedpipe.messaging.message.xml.payload;

import javax.xml.bind.annotation.XmlType;

/**
 * {@link XmlOperation} denotes the operation type for any operation payload.
 */
@XmlType(name = "XmlOperation")
public enum XmlOperation {

	/**
	 * Denotes an arbitrary create operation.
	 */
	CREATE,
	
	/**
	 * Denotes an arbitrary update operation.
	 */
	UPDATE,
	
	/**
	 * Denotes an arbitrary delete operation.
	 */
	DELETE,
	
	/**
	 * Denotes an arbitrary destroy operation.
	 */
	DESTROY,
	
	/**
	 * Denotes the a remote command invocation.
	 */
	CMD_INVOKE,
	
	/**
	 * Denotes an a remote command response.
	 */
	CMD_RESPONSE,
	
	/**
	 * Denotes an a remote command status invocation.
	 */
	CMD_STATUS_INVOKE,
	
	/**
	 * Denotes an a remote command status response.
	 */
	CMD_STATUS_RESPONSE
}
