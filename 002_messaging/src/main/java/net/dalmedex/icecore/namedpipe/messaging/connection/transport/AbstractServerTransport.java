/*
 * Runs the listening side of a transport on its own thread. start launches run, which opens the
 * server endpoint with retries, tells the server once that it is ready, then loops taking client
 * connection contexts and handing each to a pooled task. A failed client accept cleans up, reports
 * to the server, and the loop starts over while the transport is open; other failures close the
 * transport and report. Server-started transports are registered by connection id through
 * createNew and removed through closed. close stops the loop and, when called from any thread
 * other than the server thread, waits until run has exited.
 */
package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;
import net.dalmedex.icecore.namedpipe.messaging.MessageServiceServer;
import net.dalmedex.icecore.namedpipe.messaging.exception.NewClientConnectionFailedException;
import net.dalmedex.icecore.namedpipe.messaging.exception.TransportUnavailableException;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageProtocolContext;
import net.dalmedex.icecore.namedpipe.messaging.util.LogUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractServerTransport<T extends ClientConnectionTransportContext> extends AbstractTransport<MessageServiceServer> implements ServerTransport {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractServerTransport.class);

    /**
     * Per-client transports keyed by connection id: filled by createNew, emptied by closed, read
     * by getServerStartedTransport.
     */
    private final Map<Integer, ServerStartedTransport> SERVER_STARTED_TRANSPORTS = new HashMap<Integer, ServerStartedTransport>();
    
    private final ExecutorService executorService;
    private final MessageProtocolContext protocolContext;
    private final ClientConnectionIntercepter<T> intercepter;
    
    /**
     * Makes serverTransportReady fire only after the first successful setup, not after each
     * restart of the run loop.
     */
    private boolean initialized;
    /**
     * True from start until run leaves its loop; close waits on lock while it holds.
     */
    private boolean running;
    /**
     * Cleared by close. run checks it on each pass and in its catch blocks to tell shutdown apart
     * from real failures.
     */
    private boolean open;
    
    private final Object lock = new Object();
    private AtomicInteger nextConnectionIdSource;
    private Thread serverThread;

	public AbstractServerTransport(int maxConnectAttempts, long connectRetryInterval, MessageServiceServer messageServiceServer, MessageProtocolContext protocolContext, ClientConnectionIntercepter<T> intercepter) {
		super(messageServiceServer, maxConnectAttempts, connectRetryInterval);
		this.protocolContext = protocolContext;
		this.intercepter = intercepter;
		if(this.intercepter != null) {
			LogUtil.logDebug(LOG, "Registered connection intercepter: " + this.intercepter.getClass().getSimpleName(), getMessageServiceDescriptor());
		}
		// Ids start at a random value below 1,000,000 and then count up by one per call to
		// getNextConnectionId.
		nextConnectionIdSource = new AtomicInteger(new Random().nextInt(1000000));
        // The cached pool creates threads as connection tasks need them; each thread name carries
        // a running index and the server id.
        this.executorService = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicLong index = new AtomicLong(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "ICEmessaging Server Connection Thread Pool-Thread" + index.getAndIncrement() +
                    "-" + getMessageServiceDescriptor().getId());
            }
        });

	}

	@Override
	public void start() {
		synchronized(lock) {
			// Only a start while the transport is not open spawns the run thread; repeated calls
			// are ignored.
			if (!open) {
				LogUtil.logDebug(LOG, "Scheduling server transport start", getMessageServiceDescriptor());
				this.open = true;
				this.running = true;
				Thread thread = new Thread(this, "ICEmessaging Server Start-" + getMessageServiceDescriptor().getId());
				serverThread = thread;
				thread.start();
			}
		}
	}

	@Override
	public void close() {
		synchronized(lock) {
			if (open) {
				// open is cleared before cleanupResources, so exceptions raised in run as
				// resources are released are treated as shutdown, because the catch blocks check
				// open before reporting.
				open = false;
				cleanupResources();
				executorService.shutdown();
				// the server thread itself must not wait for its own exit
				if (running && Thread.currentThread() != serverThread) {
					try {
						// wait releases lock, so run can enter its final block, set running false
						// and call notifyAll, which ends this wait.
						lock.wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
				}
			}
		}
	}

	@Override
	public void run() {
		// Each pass rebuilds the server endpoint, so after a failed client accept the endpoint is
		// recreated and listening resumes.
		while(open) {
			try {
				createConnection();
				initialize();
				LogUtil.logInfo(LOG, "Messager service server ready and waiting for new client connections", getMessageServiceDescriptor());
				handleClientConnections();
			} catch (NewClientConnectionFailedException e) {
				// Client accept failure: release resources and report, but keep looping so a new
				// endpoint is created.
				if (open) {
					cleanupResources();
					getMessageServiceServer().newClientConnectionFailed(e);
				}
			} catch (TransportUnavailableException e) {
				// The endpoint stayed unavailable after all retries: close, which ends the loop,
				// then report. Called here from the server thread, close does not wait.
				if (open) {
					close();
					getMessageServiceServer().serverConnectionFailed(e);
				}
			} catch (InterruptedException e) {
				// Close, restore the interrupt status, then report the interrupt as a server
				// failure.
				close();
				Thread.currentThread().interrupt();
				getMessageServiceServer().serverConnectionFailed(e);
			} catch (Exception e) {
				close();
				getMessageServiceServer().serverConnectionFailed(e);
			}
		}
		// Reached once the loop ends; notifyAll wakes any close that is waiting for run to finish.
		synchronized(lock) {
			running = false;
			lock.notifyAll();
		}
	}
	
	protected void initialize() {
		if (!initialized) {
			getMessageServiceServer().serverTransportReady(this);
			initialized = true;
		}
	}
	
	protected void createConnection() throws TransportUnavailableException, InterruptedException {
		boolean connected = false;
		int attempt = 0;
		// Ends on success, or when handleRecoverableFailedConnection throws after the last
		// attempt; between failures it sleeps for the retry interval.
		while(!connected) {
			try {
				attempt++;
				LogUtil.logDebug(LOG, "Creating server connection, attempt " + attempt, getMessageServiceDescriptor());
				createConnectionImpl();
				connected = true;
			} catch (IOException e) {
				handleRecoverableFailedConnection(e, attempt);
			}
		}
	}
	
	protected void handleClientConnections() throws InterruptedException, NewClientConnectionFailedException, TransportUnavailableException {
		// Leaves only by exception. Each accepted context goes to the pool so the next wait can
		// start at once.
		while(true) {
			LogUtil.logDebug(LOG, "Messager service server waiting for next client connection", getMessageServiceDescriptor());
			ClientConnectionTransportContext context = waitForClientConnection();
			LogUtil.logDebug(LOG, "Messager service server got new client connection", getMessageServiceDescriptor());
			executorService.execute(new ServerNewConnectionTask(this, context, getMessageServiceServer(), protocolContext));
			// Thread.sleep also makes the loop throw InterruptedException once the thread is
			// interrupted, which run handles by closing.
			Thread.sleep(1);
		}
	}
	
	protected abstract void createConnectionImpl() throws IOException;
	
	protected abstract ClientConnectionTransportContext waitForClientConnection() throws NewClientConnectionFailedException, TransportUnavailableException;
	
	public ServerStartedTransport getServerStartedTransport(Integer connectionId) {
		return SERVER_STARTED_TRANSPORTS.get(connectionId);
	}
	
    protected boolean isOpen() {
        return open;
    }

	@Override
	public MessageServiceServer getMessageServiceServer() {
		// The descriptor given to the superclass is the server itself, so this only returns it
		// under its server type.
		return getMessageServiceDescriptor();
	}
	
	public abstract ServerStartedTransport createNewImpl(MessageServiceDescriptor messageServiceDescriptor);

	@Override
	public ServerStartedTransport createNew(MessageServiceDescriptor messageServiceDescriptor) {
		// Registers the transport under the id it reports; HashMap.put replaces any earlier entry
		// with the same id.
		ServerStartedTransport serverStartedTransport = createNewImpl(messageServiceDescriptor);
		SERVER_STARTED_TRANSPORTS.put(serverStartedTransport.getConnectionId(), serverStartedTransport);
		return serverStartedTransport;
	}
	
	@Override
	public void closed(Integer connectionId) {
		SERVER_STARTED_TRANSPORTS.remove(connectionId);
	}
	
	protected int getNextConnectionId() {
		// Returns the current value, then increments it atomically, so concurrent callers get
		// distinct ids.
		return nextConnectionIdSource.getAndIncrement();
	}
	
	protected ClientConnectionIntercepter<T> getIntercepter() {
		return intercepter;
	}
	
}
