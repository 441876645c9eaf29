/*
 * Concrete server message service that adds nothing to AbstractMessageServiceServer beyond its
 * constructors, which pass their arguments to the superclass. The two deprecated ones take a
 * CreateListener and the other two take a MessageCreatableFactory.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocol;

/**
 * Basic implementation of {@link AbstractMessageServiceServer}.
 */
public class BasicMessageServiceServer extends AbstractMessageServiceServer {

	/**
	 * Listener-based form, marked deprecated; the factory-based constructors below take the place
	 * of the CreateListener.
	 */
	@Deprecated
	public BasicMessageServiceServer(MessageServiceServerEventListener messageServiceServerEventListener,
			CreateListener createListener, ServerMessageServiceContext context, MessageProtocol protocol) throws MessageException {
		super(messageServiceServerEventListener, createListener, context, protocol);
	}

	@Deprecated
	public BasicMessageServiceServer(MessageServiceServerEventListener messageServiceServerEventListener,
			CreateListener createListener, ServerMessageServiceContext context) throws MessageException {
		// Leaving out the protocol selects GOOGLE_PROTOBUF and delegates to the four-argument
		// listener constructor.
		this(messageServiceServerEventListener, createListener, context, MessageProtocol.GOOGLE_PROTOBUF);
	}

	public BasicMessageServiceServer(MessageServiceServerEventListener messageServiceServerEventListener,
			ServerMessageServiceContext context, MessageCreatableFactory factory, MessageProtocol protocol) throws MessageException {
		super(messageServiceServerEventListener, context, factory, protocol);
	}

	public BasicMessageServiceServer(MessageServiceServerEventListener messageServiceServerEventListener,
			ServerMessageServiceContext context, MessageCreatableFactory factory) throws MessageException {
		// Leaving out the protocol selects GOOGLE_PROTOBUF, as in the listener-based form above.
		this(messageServiceServerEventListener, context, factory, MessageProtocol.GOOGLE_PROTOBUF);
	}

}
