/*
 * Client settings that add connect and verification timeouts to the shared context fields. Both
 * ints stay 0 until set, and these accessors do not fix their unit.
 */
package net.dalmedex.icecore.namedpipe.messaging;

/**
 * ClientMessageServiceContext
 * contains specific client configuration properties.
 */
public class ClientMessageServiceContext extends AbstractMessageServiceContext {

	private int connectTimeout;
	private int verificationTimeout;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getVerificationTimeout() {
		return verificationTimeout;
	}

	public void setVerificationTimeout(int verificationTimeout) {
		this.verificationTimeout = verificationTimeout;
	}

}
