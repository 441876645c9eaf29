/*
 * Tracks every message service the server has accepted and keeps the broadcast commands in step
 * with that set. createCommands scans the context once and builds both broadcast factories; it
 * must run before any connection is registered or closed, because those methods use the factories
 * it sets. Each new connection gets its own forged command registry from a fresh scan, is started,
 * and is then given the broadcast commands. When a connection closes it leaves both broadcast
 * factories and the tracked set. One lock guards the set and serialises registration.
 */
package net.dalmedex.icecore.namedpipe.messaging.command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.dalmedex.icecore.namedpipe.messaging.CommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.MessageCreatableFactory;
import net.dalmedex.icecore.namedpipe.messaging.MessageService;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceEventListener;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.ServerMessageServiceContext;
import net.dalmedex.icecore.namedpipe.messaging.ServerStartedMessageService;
import net.dalmedex.icecore.namedpipe.messaging.command.broadcast.LegacyBroadcastCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceServerForgedCommandRegistry;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.MessageServiceServerForgedCommandScanner;
import net.dalmedex.icecore.namedpipe.messaging.command.forged.broadcast.ForgedBroadcastCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.ServerStartedTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;

public class MessageServiceServerCommandFactory {
	private final MessageServiceServer server;
	private final ServerMessageServiceContext context;

	/**
	 * Connections currently open; read and written only under lock.
	 */
	private final Set<ServerStartedMessageService> messageServices;
	/**
	 * These three stay null until createCommands runs.
	 */
	private MessageServiceServerForgedCommandRegistry serverForgedCommandRegistry;
	private LegacyBroadcastCommandFactory legacyBroadcastCommandFactory;
	private ForgedBroadcastCommandFactory forgedBroadcastCommandFactory;

	/**
	 * Guards messageServices and makes registrations of new connections run one at a time.
	 */
	private final Object lock = new Object();

	public MessageServiceServerCommandFactory(MessageServiceServer server, ServerMessageServiceContext context) {
		this.server = server;
		this.context = context;
		this.messageServices = new HashSet<ServerStartedMessageService>();
	}

	public void createCommands() {
		// The server-side scan gives the forged broadcast registry here; connections are given
		// registries from their own scans.
		serverForgedCommandRegistry = new MessageServiceServerForgedCommandScanner(context).scan();

		// Create broadcast command factories
		legacyBroadcastCommandFactory = new LegacyBroadcastCommandFactory(context.getBroadcastCommandInvokersContext());
		forgedBroadcastCommandFactory = new ForgedBroadcastCommandFactory(
				serverForgedCommandRegistry.getForgedBroadcastCommandInvokerRegistry());

		// The method declares no checked exception, so a failure here is wrapped as
		// IllegalStateException.
		try {
			forgedBroadcastCommandFactory.createCommands();
		} catch (MessageException e) {
			throw new IllegalStateException(e);
		}
	}

	public ServerStartedMessageService registerNewConnectedMessageService(MessageServiceEventListener messageServiceClient,
			ServerStartedTransport transport, MessageCreatableFactory factory, MessageProtocolContext protocolContext) throws MessageException {
		synchronized (lock) {
			ServerStartedMessageService messageService = new ServerStartedMessageService(messageServiceClient, transport, factory, server, context,
					protocolContext, new MessageServiceServerForgedCommandScanner(context).scan().getForgedCommandRegistry());
			messageServices.add(messageService);
			// The service is added to the set and started before the broadcast commands are
			// attached to it.
			messageService.start();

			// Recreate the "broadcast" commands to the new client
			legacyBroadcastCommandFactory.createCommands(messageService);
			forgedBroadcastCommandFactory.registerNewConnectedMessageService(messageService);

			return messageService;
		}
	}

	public void close() {
		List<MessageService<?>> toClose = new ArrayList<MessageService<?>>();

		// Only the copy is made under the lock; the services are closed outside it, and the loop
		// walks the copy, so changes to the set during closing do not disturb it.
		synchronized (lock) {
			toClose.addAll(messageServices);
		}

		for (MessageService<?> messageService : toClose) {
			messageService.close();
		}
	}

	public void messageServiceClosed(ServerStartedMessageService messageService) {
		// The broadcast factories are told before the lock is taken; only the removal from the set
		// is guarded.
		legacyBroadcastCommandFactory.messageServiceClosed(messageService);
		forgedBroadcastCommandFactory.messageServiceClosed(messageService);
		synchronized (lock) {
			messageServices.remove(messageService);
		}
	}

	public <CmdClass extends CommandInvoker> CmdClass getLegacyBroadcastCommandInvoker(Class<CmdClass> commandClass) {
		return legacyBroadcastCommandFactory.get(commandClass);
	}

	public <CmdClass> CmdClass getForgedBroadcastCommandInvoker(Class<CmdClass> commandClass) {
		return forgedBroadcastCommandFactory.get(commandClass);
	}

	public Set<ServerStartedMessageService> getActiveConnections() {
		synchronized (lock) {
			// Returns a read-only snapshot, so later connects and closes do not show up in it.
			Set<ServerStartedMessageService> current = new HashSet<ServerStartedMessageService>(messageServices);
			return Collections.unmodifiableSet(current);
		}
	}
}
