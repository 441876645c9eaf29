/*
 * Runs one end of a messaging connection. The constructor wires a connection manager from the
 * transport, a registry, a sender, a receiver, a proxy factory and an invoke thread pool, and
 * start brings them up in a fixed order. Four flags guarded by one lock make start, crash
 * handling, prepare-for-close and close each do their work once per cycle, even when they are
 * called from several threads. A crash goes through transportBroken into doClose, while an orderly
 * close goes through prepareForClose, which can send a shutdown command before the parts are
 * closed; listener exceptions are logged, not thrown.
 */
package net.dalmedex.icecore.namedpipe.messaging;

import java.io.Closeable;
import java.util.UUID;

import net.dalmedex.icecore.namedpipe.messaging.command.MessageServiceCommandFactory;
import net.dalmedex.icecore.namedpipe.messaging.command.ShutdownCommandInvoker;
import net.dalmedex.icecore.namedpipe.messaging.connection.ConnectionManager;
import net.dalmedex.icecore.namedpipe.messaging.connection.transport.MessageServiceTransport;
import net.dalmedex.icecore.namedpipe.messaging.exception.CommandInvokeException;
import net.dalmedex.icecore.namedpipe.messaging.exception.MessageException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageService<T extends MessageServiceTransport> implements MessageService<T> {

	private final String id;
	private final String type;
	private final MessageServiceContext context;
	private final MessageServiceEventListener messageServiceEventListener;
	private final MessageServiceCommandFactory commandFactory;
	private final MessageProtocolContext protocolContext;
	private final ConnectionManager<T> connectionManager;
	private final ConnectionStatus connectionStatus;
	private final MessageSender messageSender;
	private final MessageReceiver messageReceiver;
	private final MessageRegistry messageRegistry;
	private final CommandInvokeThreadPool commandInvokeThreadPool;
	private final ProxyFactory proxyFactory;
	
	/**
	 * Starts true, so the first start call is the one that runs startup; close and crash handling
	 * set it back to true.
	 */
	private boolean closed = true;
	private boolean crashed;
	/**
	 * Set by the first prepareForClose of a cycle and cleared only by start, so preparation runs
	 * at most once per start.
	 */
	private boolean preparedForClose;
	/**
	 * True while the first caller of prepareForClose is still working; other callers wait on the
	 * lock and close backs off.
	 */
	private boolean prepareForCloseInProgress;
	
	/**
	 * Guards all four lifecycle flags and is the monitor used for wait and notifyAll in
	 * prepareForClose.
	 */
	private final Object lock = new Object();
	
	private static final Logger LOG = LoggerFactory.getLogger(AbstractMessageService.class);
	
	public AbstractMessageService(MessageServiceEventListener messageServiceEventListener, TransportFactory<T> transportFactory, MessageCreatableFactory factory, MessageServiceContext context, MessageProtocolContext protocolContext, ForgedCommandRegistryFactory forgedCommandRegistryFactory, String type) throws MessageException {
		// The generated id is a random UUID with its dashes removed, leaving 32 hex characters.
		this(UUID.randomUUID().toString().replaceAll("-", ""), messageServiceEventListener, transportFactory, factory, context, protocolContext, forgedCommandRegistryFactory, type);
	}
	
	public AbstractMessageService(String id, MessageServiceEventListener messageServiceEventListener, TransportFactory<T> transportFactory, MessageCreatableFactory factory, MessageServiceContext context, MessageProtocolContext protocolContext, ForgedCommandRegistryFactory forgedCommandRegistryFactory, String type) throws MessageException {
		this.id = id;
		this.type = type;
		this.context = context;
		this.messageServiceEventListener = messageServiceEventListener;
		// The listener gets a reference to this service before any other part is built.
		this.messageServiceEventListener.setMessageService(this);
		this.commandFactory = new MessageServiceCommandFactory(forgedCommandRegistryFactory.create(), this, context);
		this.protocolContext = protocolContext;
		// createNew is abstract and runs inside this constructor, before subclass field
		// initializers, so implementations must not rely on subclass state; getEndPointName below
		// has the same limit.
		this.connectionManager = createNew(transportFactory.create(this), protocolContext);
		this.messageRegistry = new MessageRegistry(this);
		this.connectionStatus = new ConnectionStatus();
		// The sender receives the idle timeout from the context.
		this.messageSender = new MessageSender(this, messageRegistry, connectionManager, context.getIdleTimeout());
		this.messageReceiver = new MessageReceiver(this, this.commandFactory, connectionManager, factory);
		// Proxy ids are prefixed with the server name and endpoint name; see getProxyPrefix.
		this.proxyFactory = new ProxyFactory(this, getProxyPrefix(connectionManager.getTransport()));
		this.commandInvokeThreadPool = new CommandInvokeThreadPool(this);
	}
	
	@Override
	public void start() throws MessageException {
		// Only the call that finds the service closed resets the flags and runs startup; repeated
		// or concurrent calls do nothing.
		boolean handle = false;
		synchronized (lock) {
			if (closed) {
				closed = false;
				crashed = false;
				preparedForClose = false;
				handle = true;
			}
		}
		if (handle) {
			boolean started = false;
			try {
				LogUtil.logDebug(LOG, "Message service starting", this);
				LogUtil.logInfo(LOG, "Message service using " + protocolContext.getMessageProtocol() + " for serialization", this);
				messageServiceEventListener.messageServiceStarting();
				// Parts start in dependency order: connection manager, registry, sender and thread
				// pool first, then commands are created, and the receiver, which was given the
				// command factory, starts last.
				connectionManager.start();
				messageRegistry.start();
				messageSender.start();
				commandInvokeThreadPool.start();
				commandFactory.createCommands();
				messageReceiver.start();
				
				messageServiceEventListener.messageServiceStarted();
				
				LogUtil.logInfo(LOG, "Message service started", this);
				started = true;
			} catch (Exception e) {
				// Any exception, checked or not, is turned into a MessageException built from the
				// original message text.
				throw new MessageException("Messaging service start failed: " + e.getMessage());
			} finally {
				if (!started) {
					// On failure the half-started service is torn down through the crash path;
					// because closed is already false, transportBroken marks it crashed and runs
					// doClose.
					transportBroken();
				}
			}
		}
	}
	
	@Override
	public <CmdClass extends CommandInvoker> CmdClass getCommand(Class<CmdClass> commandClass) {
		return commandFactory.getCommand(commandClass);
	}

	@Override
	public <CmdClass> CmdClass getForgedCommand(Class<CmdClass> commandClass) {
		return commandFactory.getForgedCommand(commandClass);
	}

	@Override
	public void transportBroken() {
		LogUtil.logError(LOG, "Message service hanndling crash", this);
		// Runs before the flag check, so the shutdown proxy is told the service closed even when
		// the crash has already been handled.
		transportBrokenWhileClosing();
		boolean handle = false;
		synchronized (lock) {
			// Only the first crash of a running service is handled; a service that is already
			// closed or crashed only logs.
			if (!crashed && !closed) {
				crashed = true;
				closed = true;
				handle = true;
			}
		}
		if (handle) {
			try {
				LogUtil.logDebug(LOG, "Notifying listener of crash", this);
				messageServiceEventListener.messageServiceCrashed();
				LogUtil.logDebug(LOG, "Listener notified of crash", this);
			} catch (Exception e) {
				LogUtil.logWarn(LOG, "Event listener threw unhandled exception in messageServiceCrashed() event", this, e);
			} finally {
				LogUtil.logDebug(LOG, "Closing message service due to crash", this);
				// In the finally block so the parts are closed even if the listener call fails
				// with an Error that the catch does not take.
				doClose();
				LogUtil.logDebug(LOG, "Message service closed due to crash", this);
			}
		} else {
			LogUtil.logDebug(LOG, "Message service already closed or crashed already handled", this);
		}
		LogUtil.logError(LOG, "Message service crashed", this);
	}
	
	@Override
	public void transportBrokenWhileClosing() {
		// Does nothing until commands exist and the shutdown command has a proxy, for example
		// during a failed start before createCommands ran.
		if (getCommand(ShutdownCommandInvoker.class) != null && getCommand(ShutdownCommandInvoker.class).getProxy() != null) {
			getCommand(ShutdownCommandInvoker.class).getProxy().messageServiceClosed();
		}
	}

	@Override
	public MessageSender getMessageSender() {
		return messageSender;
	}

	@Override
	public MessageReceiver getMessageReceiver() {
		return messageReceiver;
	}

	@Override
	public MessageRegistry getMessageRegistry() {
		return messageRegistry;
	}

	@Override
	public CommandInvokeThreadPool getCommandInvokeThreadPool() {
		return commandInvokeThreadPool;
	}

	@Override
	public Proxy<? extends Messageable> createProxy(Messageable messageable) {
		return proxyFactory.createProxy(messageable);
	}

	@Override
	public Proxy<? extends Messageable> createProxy(String proxyId, MessageCreateable createable) {
		return proxyFactory.createProxy(proxyId, createable);
	}

	@Override
	public Proxy<? extends Messageable> getProxy(String id) {
		return proxyFactory.getProxy(id);
	}
	
	@Override
	public void removeProxy(Proxy<? extends Messageable> proxy) {
		proxyFactory.removeProxy(proxy);
	}
	
	@Override
	public void disableProxyCleaning() {
		proxyFactory.disableProxyCleaning();
	}

	protected ConnectionManager<T> getConnectionManager() {
		return connectionManager;
	}

	@Override
	public void prepareForClose(boolean notify) {
		// The first caller marks the service prepared and does the work. A caller that arrives
		// while that work is in progress waits on the lock until it ends, and a caller that
		// arrives afterwards returns at once.
		boolean handle = false;
		synchronized (lock) {
			if (!preparedForClose) {
				preparedForClose = true;
				prepareForCloseInProgress = true;
				handle = true;
			}
		}
		if (handle) {
			LogUtil.logInfo(LOG, String.format("[%s] Preparing for close", this.getClass().getSimpleName()), this);
			// A crashed service skips messageServiceWillClose, since there is no peer to tell.
			if (!crashed) {
				LogUtil.logDebug(LOG, String.format("[%s] Telling message service client to shut down", this.getClass().getSimpleName()), this);
				try {
					messageServiceEventListener.messageServiceWillClose();
				} catch (Exception e) {
					LogUtil.logWarn(LOG, "Event listener threw unhandled exception in messageServiceWillClose() event", this, e);
				}
			}
		}
		
		synchronized (lock) {
			if (handle) {
				try {
					// Runs while holding the lock, so start, close and transportBroken block at
					// their flag checks until preparation finishes.
					doPrepareForClose(notify);
				} finally {
					prepareForCloseInProgress = false;
					// In finally so waiting callers are woken even if preparation throws.
					lock.notifyAll();
				}
			} else if (prepareForCloseInProgress) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// An interrupted waiter restores the interrupt flag and returns without
					// waiting for preparation to finish.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	/**
	 * Fixed order: the connection manager is prepared first, then the shutdown command is sent if
	 * notify is set, and the registry is closed last; subclasses that override this should keep
	 * that order.
	 */
	protected void doPrepareForClose(boolean notify) {
		LogUtil.logDebug(LOG, String.format("[%s] Telling connection manager to prepare for close", this.getClass().getSimpleName()), this);
		connectionManager.prepareForClose();
		LogUtil.logDebug(LOG, String.format("[%s] Connection manager prepared for close", this.getClass().getSimpleName()), this);
		
		if (notify) {
			LogUtil.logInfo(LOG, String.format("[%s] Notify ON: issuing shutdown command", this.getClass().getSimpleName()), this);
			try {
				getCommand(ShutdownCommandInvoker.class).invoke();
			} catch (CommandInvokeException e) {
				// A failed shutdown command is logged, and the registry is still closed.
				LogUtil.logError(LOG, "Error performing shutdown command", this, e);
			}
			LogUtil.logDebug(LOG, String.format("[%s] Notify complete", this.getClass().getSimpleName()), this);
		}
		
		LogUtil.logDebug(LOG, String.format("[%s] Telling message registry to stop",this.getClass().getSimpleName()), this);
		close(messageRegistry, "registry");
	}

	@Override
	public void close() {
		boolean handle = false;
		synchronized (lock) {
			// Returns without closing when already closed or while preparation is in progress, so
			// a close issued during prepareForClose does nothing instead of waiting.
			if (!closed && !prepareForCloseInProgress) {
				closed = true;
				handle = true;
			}
		}
		if (handle) {
			doClose();
		}
	}

	/**
	 * Called only after closed has been set, by close or transportBroken. The shutdown notice is
	 * sent only for a non-crashed service, and if preparation already ran, prepareForClose returns
	 * at once.
	 */
	protected void doClose() {
		try {
			if (!crashed) {
					LogUtil.logInfo(LOG, "Message service closing", this);
			}

			prepareForClose(!crashed);

			// Each part is closed through the helper, which logs failures, so a failing receiver
			// does not stop the sender, connection manager, proxy factory or pool from closing.
			close(messageReceiver, "receiver");
			close(messageSender, "sender");
			close(connectionManager, "connection manager");
			close(proxyFactory, "proxy factory");
			close(commandInvokeThreadPool, "invoke thread pool");
		} finally {
			// messageServiceClosed is sent only on an orderly close; the crash path has already
			// sent messageServiceCrashed.
			if (!crashed) {
				try {
					messageServiceEventListener.messageServiceClosed();
				} catch (Exception e) {
					LogUtil.logWarn(LOG, "Event listener threw unhandled exception in messageServiceClosed() event", this, e);
				} finally {
					LogUtil.logInfo(LOG, "Message service closed", this);
				}
			}
		}
	}
	
	/**
	 * Null parts are skipped, and any exception from close is logged rather than thrown.
	 */
	private void close(Closeable closeable, String name) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				LogUtil.logError(LOG, "Error closing " + name, this, e);
			}
		}
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getName() {
		return context.getMessageServiceName();
	}

	protected String getProxyPrefix(MessageServiceTransport transport) {
		// A transport server name "host" with endpoint "ep" gives the prefix "host:ep:".
		return transport.getServerName() + ":" + getEndPointName() + ":";
	}

	@Override
	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}
	
	protected abstract ConnectionManager<T> createNew(T messageServiceTransport, MessageProtocolContext protocolContext);
	
	protected abstract String getEndPointName();
}
