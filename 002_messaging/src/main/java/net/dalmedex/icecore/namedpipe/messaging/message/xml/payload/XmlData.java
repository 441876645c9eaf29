package net.dalmedex.icecore.namedpipe.messaging.message.xml.payload;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import net.dalmedex.icecore.namedpipe.messaging.util.NullSafe;
import net.dalmedex.icecore.namedpipe.messaging.util.ValueObject;

/**
 * {@link XmlData} is a wrapper around some type of data which offers a key based API
 * for putting and getting values.  The data is backed by an internal {@link Map} implementation.
 */
@XmlType(name = "XmlData")
public class XmlData extends ValueObject {

	/**
	 * the long serial version UID
	 */
	private static final long serialVersionUID = -6036135498097175778L;
	
	/**
	 * The value separator for primitive array types.
	 */
	public static final String ARRAY_VALUE_SEPARATOR = ","; //$NON-NLS-1$
	
	/**
	 * The encoding for String arrays.
	 */
	public static final String STRING_ARRAY_VALUE_ENCODING = "UTF-8"; //$NON-NLS-1$
	
	/**
	 * HashMap which stores key value content.  The map is a {@link HashMap} and is
	 * wrapped only for use with JAXB.
	 */
	@XmlElement(name="MAP")
	@XmlJavaTypeAdapter(XmlDataMapAdaptor.class)
	private final Map<String, String> DATA_MAP = new HashMap<String, String>();
	
	/**
	 * Constructor.
	 */
	public XmlData() { }
	
	/**
	 * Put an integer value into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the integer data
	 */
	public void put(String key, int data) {

	    // %d with Locale.ROOT gives plain ASCII digits with no grouping whatever the default
	    // locale. For example, 1234 becomes "1234" and -5 becomes "-5".
	    this.put(key,
	    		 String.format(Locale.ROOT, "%d", data)); //$NON-NLS-1$
	}
	
	/**
	 * Put an integer array into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the integer array data
	 */
	public void put(String key, int[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		// Elements are joined by ARRAY_VALUE_SEPARATOR with none before the first or after the
		// last, so {1, 2, 3} gives "1,2,3". An empty array stores the empty string, and a null
		// array throws NullPointerException.
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			sb.append(String.format(Locale.ROOT, "%d", data[i])); //$NON-NLS-1$
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Put an long value into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the long data
	 */
	public void put(String key, long data) {

	    this.put(key,
	    		 String.format(Locale.ROOT, "%d", data)); //$NON-NLS-1$
	}
	
	/**
	 * Put a long array into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the long array data
	 */
	public void put(String key, long[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			sb.append(String.format(Locale.ROOT, "%d", data[i])); //$NON-NLS-1$
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Put an float value into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the float data
	 */
	public void put(String key, float data) {

	    // The shortest text that reads back as the same value, e.g. "1.5" or "1.2345679E-7"; the
	    // decimal mark is always a '.', so it cannot clash with the comma separator.
	    this.put(key, String.valueOf(data));
	}
	
	/**
	 * Put a float array into the map.  The value is associated with the
	 * provided String key.  The value is encoded into a {@link String}.
	 * 
	 * @param key the {@link String}
	 * @param data the float array data
	 */
	public void put(String key, float[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			sb.append(String.valueOf(data[i]));
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Put an double value into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the double data
	 */
	public void put(String key, double data) {

	    this.put(key, String.valueOf(data));
	}
	
	/**
	 * Put a double array into the map.  The value is associated with the
	 * provided String key.  The value is encoded into a {@link String}.
	 * 
	 * @param key the {@link String}
	 * @param data the double array data
	 */
	public void put(String key, double[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			sb.append(String.valueOf(data[i]));
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Put an String value into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the String data
	 */
	public void put(String key, String data) {

	    // Stores the string as given. A later put with the same key replaces the earlier value,
	    // and a null value is kept as a mapping.
	    this.DATA_MAP.put(key, data);
	}
	
	/**
	 * Put an boolean value into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the boolean data
	 */
	public void put(String key, boolean data) {

	    this.put(key, String.valueOf(data));
	}
	
	/**
	 * Put a boolean array into the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @param data the boolean array data
	 */
	public void put(String key, boolean[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			sb.append(String.valueOf(data[i]));
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Put a String array into the map.  The value is associated with the
	 * provided String key.  Each individual value is URL encoded.
	 * 
	 * @param key the {@link String}
	 * @param data the String array data
	 */
	public void put(String key, String[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			try {
				// Each element is URL encoded so that a comma inside it becomes %2C and cannot be
				// mistaken for the separator. For example, {"a,b", "c d"} gives "a%2Cb,c+d".
				sb.append(URLEncoder.encode(data[i], STRING_ARRAY_VALUE_ENCODING));
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported by the platform, so this is not expected to be
				// reached.
				throw new IllegalStateException(e);
			}
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Put a byte array into the map.  The value is associated with the
	 * provided String key.  The byte array will be converted into an
	 * array of comma delimited numbers.
	 * 
	 * @param key the {@link String}
	 * @param data the bytes 
	 */
	public void put(String key, byte[] data) {
		
		final StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < data.length; i++) {
			if (i > 0) {
				sb.append(ARRAY_VALUE_SEPARATOR);
			}
			// Bytes are signed, so values print in the range -128..127. For example, {-1, 16}
			// gives "-1,16".
			sb.append(String.format(Locale.ROOT, "%d", data[i])); //$NON-NLS-1$
		}
		
		this.put(key, sb.toString());
	}
	
	/**
	 * Get a value from the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 * @return the value
	 */
	public String get(String key) {

	    // Returns null both for a missing key and for a key stored with a null value. Use contains
	    // to tell them apart.
	    return this.DATA_MAP.get(key);
	}
	
	/**
	 * Remove a value from the map.  The value is associated with the
	 * provided String key.
	 * 
	 * @param key the {@link String}
	 */
	public String remove(String key) {
		
		return this.DATA_MAP.remove(key);
	}
	
	/**
	 * Check if the map contains a key.
	 * 
	 * @param key {@link String}
	 */
	public boolean contains(String key) {
		
		return this.DATA_MAP.containsKey(key);
	}
	
	/**
	 * Yields the {@link Set} of {@link String} key
	 * entries in this {@link XmlData}.
	 * 
	 * @return the {@link Set}
	 */
	public Set<String> keySet() {
		
		// This is the live key set of the backing map, so removing a key from it removes the entry
		// here.
		return this.DATA_MAP.keySet();
	}
	
	/**
	 * Yields a {@link Map} containing all data
	 * in the {@link XmlData}.
	 * 
	 * @return the {@link Map}
	 */
	public Map<String, String> getAll() {
		
		// Returns a copy, so callers cannot change this object's data through the result.
		final Map<String, String> copy = new HashMap<String, String>();
		copy.putAll(DATA_MAP);
		return copy;
	}

	/* (non-Javadoc)
	 * @see net.dalmedex.icecore.namedpipe.messaging.util.ValueObject#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		
		// On null return false
		if (obj == null) return false;
		
		// On type return false
		if (!(obj instanceof XmlData)) return false;
		
		final XmlData other = (XmlData) obj;
		
		// Maps are equal when they hold the same key and value pairs, regardless of insertion
		// order.
		return NullSafe.equals(this.DATA_MAP, 
							   other.getAll());
	}

	/* (non-Javadoc)
	 * @see net.dalmedex.icecore.namedpipe.messaging.util.ValueObject#hashCode()
	 */
	@Override
	public int hashCode() {
		
		int hash = DEFAULT_HASH_CODE;
		hash = HASH_CODE_MULTIPLIER * hash + NullSafe.hashCode(this.DATA_MAP);
		return hash;
	}
	
	@Override
	protected String getPropsAsString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("DATA_MAP=" + this.DATA_MAP);
		return sb.toString();
	}
}
