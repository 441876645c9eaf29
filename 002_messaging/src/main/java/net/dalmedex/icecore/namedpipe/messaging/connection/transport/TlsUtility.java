package net.dalmedex.icecore.namedpipe.messaging.connection.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds TLS contexts from key and trust stores held as byte arrays, so the client and server
 * transports use the same material.
 */
public class TlsUtility {
	
	// Embedded JKS key store holding the private key and certificate
	private static final byte[] ICEMESSAGING_KEYSTORE = { /* KEYSTORE_BYTES_PLACEHOLDER */ };
	
	// Embedded JKS trust store holding the trusted certificate
	private static final byte[] ICEMESSAGING_TRUSTSTORE = { /* TRUSTSTORE_BYTES_PLACEHOLDER */ };
	
	private static final String ICEMESSAGING_KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
	 	
	private static final Logger LOG = LoggerFactory.getLogger(TlsUtility.class);

	/**
	 * Creates and returns a SSL Context object.
	 * @return SSLContext to be used for TLS communication
	 * @throws IOException if the key or trust material cannot be loaded or the context cannot be initialised
	 */
	public static SSLContext getSSlContext() throws IOException {
		// A new context is built on every call and nothing is cached.
		KeyStore keystore = null;
		char[] psw = null;
		
		KeyManagerFactory kmf = null;
		try {
			// One password both opens the key store and recovers its private key at kmf.init.
			keystore = loadKeyStore(ICEMESSAGING_KEYSTORE, ICEMESSAGING_KEYSTORE_PASSWORD);
			psw = ICEMESSAGING_KEYSTORE_PASSWORD.toCharArray();

		    kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		    kmf.init(keystore, psw);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("Error initialising key manager", e);
		} catch (UnrecoverableKeyException e) {
			throw new IOException("Error initialising key manager", e);
		} catch (KeyStoreException e) {
			throw new IOException("Error initialising key manager", e);
		}

	    SSLContext sslContext = null;
	    TrustManagerFactory tmf = null;
	    try {
	    	// The trust store is opened with the key store password, so both stores must share it.
	    	KeyStore tmfKeystore = loadKeyStore(ICEMESSAGING_TRUSTSTORE, ICEMESSAGING_KEYSTORE_PASSWORD);
	    	tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(tmfKeystore);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("Error initialising key manager", e);
		} catch (KeyStoreException e) {
			throw new IOException("Error initialising key manager", e);
		}
	
		try {
		    // Matches the TLSv1.2-only protocol set enabled on the server socket.
		    sslContext = SSLContext.getInstance("TLSv1.2");
		    // A null SecureRandom lets the provider pick its default random source.
		    sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("Error initialising SSL context", e);
		} catch (KeyManagementException e) {
			throw new IOException("Error initialising SSL context", e);
		}
		return sslContext;
	}

	/**
	 * Loads the keystore and returns a Keystore object
	 * @param keystoreData the raw JKS key store bytes
	 * @param password the key store password
	 * @return the loaded key store
	 * @throws IOException if the key store cannot be loaded
	 */
	private static KeyStore loadKeyStore(byte[] keystoreData, String password) throws IOException {
		KeyStore keystore = null;
		char[] psw = null;
		ByteArrayInputStream bais = null;
		try {
			// Only the JKS format is read. Data in any other format fails in load with an
			// IOException.
			keystore = KeyStore.getInstance("JKS");
			psw = password.toCharArray();
			
			bais = new ByteArrayInputStream(keystoreData);

			keystore.load(bais, psw);
		} catch (KeyStoreException e) {
			throw new IOException("Cannot load KeyStore");
		} catch (NoSuchAlgorithmException e) {
			throw new IOException("Cannot load KeyStore");
		} catch (CertificateException e) {
			throw new IOException("Cannot load KeyStore");
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					LOG.error("Cannot close keystore stream");
				}
				bais = null;
			}
		}
		return keystore;
	}
}
