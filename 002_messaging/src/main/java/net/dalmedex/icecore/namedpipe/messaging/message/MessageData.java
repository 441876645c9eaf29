/*
 * Holds a message's named values in one lazily created HashMap per value type, so ints, longs,
 * floats, doubles, booleans, strings, their arrays and raw byte arrays each have their own
 * namespace, and one name can hold an int and a string at the same time. Callers store values with
 * the put methods and read them back with the get or contains methods. putAll and the copy
 * constructor walk another instance's getAll maps and feed each entry through the same put
 * methods. size estimates a payload byte count from keys and values, and equals compares all
 * thirteen maps, with array values compared by content.
 */
package net.dalmedex.icecore.namedpipe.messaging.message;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MessageData {
	
	// fields
	
	private Map<String,Integer> intData;
	/**
	 * Each map, intData included, stays null until the first put of its type goes through its
	 * getOrCreate method; to equals, a map that was never created is not the same as an empty one.
	 */
	private Map<String,int[]> intArrayData;
	private Map<String,Long> longData;
	private Map<String,long[]> longArrayData;
	private Map<String,Float> floatData;
	private Map<String,float[]> floatArrayData;
	private Map<String,Double> doubleData;
	private Map<String,double[]> doubleArrayData;
	private Map<String,Boolean> booleanData;
	private Map<String,boolean[]> booleanArrayData;
	private Map<String,String> stringData;
	private Map<String,String[]> stringArrayData;
	private Map<String,byte[]> byteArrayData;

	public MessageData() {}
	
	/**
	 * Fills the new instance through putAll, so a null argument gives an empty instance, and array
	 * values are shared with the source rather than cloned.
	 */
	public MessageData(MessageData messageData) {
		
		putAll(messageData);
		
	}
	
	public int size() {
		
		// For every entry in every created map, adds the key's length in the platform default
		// charset plus the value's width: 4 for int and float, 8 for long and double, 1 for
		// boolean; for arrays, the length times that width; for strings, the encoded length. No
		// length prefixes or type tags are counted. For example, int "id" plus int array "xs" of 3
		// elements in a single-byte charset gives 2+4 + 2+12 = 20.
		int size = 0;
		
		if (intData != null) {
			for (String key : intData.keySet()) {
				size += key.getBytes().length;
				size += 4;
			}
		}
		
		if (intArrayData != null) {
			for (String key : intArrayData.keySet()) {
				size += key.getBytes().length;
				size += intArrayData.get(key).length * 4;
			}
		}
		
		if (longData != null) {
			for (String key : longData.keySet()) {
				size += key.getBytes().length;
				size += 8;
			}
		}
		
		if (longArrayData != null) {
			for (String key : longArrayData.keySet()) {
				size += key.getBytes().length;
				size += longArrayData.get(key).length * 8;
			}
		}
		
		if (floatData != null) {
			for (String key : floatData.keySet()) {
				size += key.getBytes().length;
				size += 4;
			}
		}
		
		if (floatArrayData != null) {
			for (String key : floatArrayData.keySet()) {
				size += key.getBytes().length;
				size += floatArrayData.get(key).length * 4;
			}
		}
		
		if (doubleData != null) {
			for (String key : doubleData.keySet()) {
				size += key.getBytes().length;
				size += 8;
			}
		}
		
		if (doubleArrayData != null) {
			for (String key : doubleArrayData.keySet()) {
				size += key.getBytes().length;
				size += doubleArrayData.get(key).length * 8;
			}
		}
		
		if (booleanData != null) {
			for (String key : booleanData.keySet()) {
				size += key.getBytes().length;
				size++;
			}
		}
		
		if (booleanArrayData != null) {
			for (String key : booleanArrayData.keySet()) {
				size += key.getBytes().length;
				size += booleanArrayData.get(key).length;
			}
		}
		
		if (stringData != null) {
			for (String key : stringData.keySet()) {
				size += key.getBytes().length;
				size += stringData.get(key).getBytes().length;
			}
		}
		
		if (stringArrayData != null) {
			for (String key : stringArrayData.keySet()) {
				size += key.getBytes().length;
				// A string array counts only its elements' bytes, so an empty array adds just its
				// key.
				for (String s : stringArrayData.get(key)) {
					size += s.getBytes().length;
				}
			}
		}
		
		if (byteArrayData != null) {
			for (String key : byteArrayData.keySet()) {
				size += key.getBytes().length;
				size += byteArrayData.get(key).length;
			}
		}
		
		return size;
		
	}

	/**
	 * Copies every entry of the given instance into this one, type by type, through the put
	 * methods, so maps here are created only for types the source actually holds. An entry whose
	 * name is already used for the same type is overwritten, and same-named entries of other types
	 * are left alone. A null source is ignored.
	 */
	public void putAll(MessageData messageData) {
		
		if (messageData != null) {
			
			// Each getAll call returns the source's live map, or null if it never stored that
			// type, hence the null check before every loop.
			Map<String,Integer> integers = messageData.getAllInts();
			
			if (integers != null) {
				for (String name : integers.keySet()) {
					putInt(name, integers.get(name));
				}
			}
			
			Map<String,int[]> intArrays = messageData.getAllIntArrays();
			
			if (intArrays != null) {
				for (String name : intArrays.keySet()) {
					putIntArray(name, intArrays.get(name));
				}
			}
			
			Map<String,Long> longs = messageData.getAllLongs();
			
			if (longs != null) {
				for (String name : longs.keySet()) {
					putLong(name, longs.get(name));
				}
			}
			
			Map<String,long[]> longArrays = messageData.getAllLongArrays();
			
			if (longArrays != null) {
				for (String name : longArrays.keySet()) {
					putLongArray(name, longArrays.get(name));
				}
			}
			
			Map<String,Float> floats = messageData.getAllFloats();
			
			if (floats != null) {
				for (String name : floats.keySet()) {
					putFloat(name, floats.get(name));
				}
			}
			
			Map<String,float[]> floatArrays = messageData.getAllFloatArrays();
			
			if (floatArrays != null) {
				for (String name : floatArrays.keySet()) {
					putFloatArray(name, floatArrays.get(name));
				}
			}
			
			Map<String,Double> doubles = messageData.getAllDoubles();
			
			if (doubles != null) {
				for (String name : doubles.keySet()) {
					putDouble(name, doubles.get(name));
				}
			}
			
			Map<String,double[]> doubleArrays = messageData.getAllDoubleArrays();
			
			if (doubleArrays != null) {
				for (String name : doubleArrays.keySet()) {
					putDoubleArray(name, doubleArrays.get(name));
				}
			}
			
			Map<String,Boolean> booleans = messageData.getAllBooleans();
			
			if (booleans != null) {
				for (String name : booleans.keySet()) {
					putBoolean(name, booleans.get(name));
				}
			}
			
			Map<String,boolean[]> booleanArrays = messageData.getAllBooleanArrays();
			
			if (booleanArrays != null) {
				for (String name : booleanArrays.keySet()) {
					putBooleanArray(name, booleanArrays.get(name));
				}
			}
			
			Map<String,String> strings = messageData.getAllStrings();
			
			if (strings != null) {
				for (String name : strings.keySet()) {
					putString(name, strings.get(name));
				}
			}
			
			Map<String,String[]> stringArrays = messageData.getAllStringArrays();
			
			if (stringArrays != null) {
				for (String name : stringArrays.keySet()) {
					putStringArray(name, stringArrays.get(name));
				}
			}
			
			Map<String,byte[]> bytes = messageData.getAllBytes();
			
			if (bytes != null) {
				for (String name : bytes.keySet()) {
					putBytes(name, bytes.get(name));
				}
			}
			
		}
				
	}

    /**
     * Boxes the value into the int map, creating the map on first use; a later put with the same
     * name replaces the earlier value.
     */
    public void putInt(String name, int data) {
    	getOrCreateIntData().put(name, data);
    }

    public boolean containsInt(String name) {
    	// Returns false, rather than throwing, when no int was ever stored.
    	return intData != null ? intData.containsKey(name) : false;
    }

    /**
     * Call only after containsInt returns true: with no map or no entry, the null result is
     * unboxed and throws NullPointerException.
     */
    public int getInt(String name) {
    	return intData.get(name);
    }
    
    /**
     * Returns the internal map itself, or null before the first putInt, so changes made through it
     * change this instance.
     */
    public Map<String,Integer> getAllInts() {
    	return intData;
    }

    /**
     * Synchronized on this instance so the null check and the creation run as one step, and two
     * first puts from different threads do not each install their own map.
     */
    private synchronized Map<String,Integer> getOrCreateIntData() {
        if (intData == null) {
        	intData = new HashMap<String,Integer>();
        }
        return intData;
    }

    /**
     * Stores the caller's array reference, so later writes to that array show up here.
     */
    public void putIntArray(String name, int[] data) {
    	getOrCreateIntArrayData().put(name, data);
    }

    public boolean containsIntArray(String name) {
    	return intArrayData != null ? intArrayData.containsKey(name) : false;
    }

    /**
     * Returns null both when the name is absent and when null was stored under it;
     * containsIntArray tells the two apart.
     */
    public int[] getIntArray(String name) {
    	return intArrayData != null ? intArrayData.get(name) : null;
    }

    public Map<String,int[]> getAllIntArrays() {
    	return intArrayData;
    }

    private synchronized Map<String,int[]> getOrCreateIntArrayData() {
        if (intArrayData == null) {
        	intArrayData = new HashMap<String,int[]>();
        }
        return intArrayData;
    }
    
    public void putLong(String name, long data) {
    	getOrCreateLongData().put(name, data);
    }

    public boolean containsLong(String name) {
    	return longData != null ? longData.containsKey(name) : false;
    }

    /**
     * Same precondition as getInt: check containsLong first, since a missing entry unboxes null.
     */
    public long getLong(String name) {
    	return longData.get(name);
    }
    
    public Map<String,Long> getAllLongs() {
    	return longData;
    }

    private synchronized Map<String,Long> getOrCreateLongData() {
        if (longData == null) {
        	longData = new HashMap<String,Long>();
        }
        return longData;
    }
    
    public void putLongArray(String name, long[] data) {
    	getOrCreateLongArrayData().put(name, data);
    }

    public boolean containsLongArray(String name) {
    	return longArrayData != null ? longArrayData.containsKey(name) : false;
    }

    public long[] getLongArray(String name) {
    	return longArrayData != null ? longArrayData.get(name) : null;
    }

    public Map<String,long[]> getAllLongArrays() {
    	return longArrayData;
    }

    private synchronized Map<String,long[]> getOrCreateLongArrayData() {
        if (longArrayData == null) {
        	longArrayData = new HashMap<String,long[]>();
        }
        return longArrayData;
    }
    
    public void putFloat(String name, float data) {
    	getOrCreateFloatData().put(name, data);
    }

    public boolean containsFloat(String name) {
    	return floatData != null ? floatData.containsKey(name) : false;
    }

    /**
     * Check containsFloat first; a missing entry or map throws NullPointerException here.
     */
    public float getFloat(String name) {
    	return floatData.get(name);
    }
    
    public Map<String,Float> getAllFloats() {
    	return floatData;
    }

    private synchronized Map<String,Float> getOrCreateFloatData() {
        if (floatData == null) {
        	floatData = new HashMap<String,Float>();
        }
        return floatData;
    }
    
    public void putFloatArray(String name, float[] data) {
    	getOrCreateFloatArrayData().put(name, data);
    }

    public boolean containsFloatArray(String name) {
    	return floatArrayData != null ? floatArrayData.containsKey(name) : false;
    }

    public float[] getFloatArray(String name) {
    	return floatArrayData != null ? floatArrayData.get(name) : null;
    }

    public Map<String,float[]> getAllFloatArrays() {
    	return floatArrayData;
    }

    private synchronized Map<String,float[]> getOrCreateFloatArrayData() {
        if (floatArrayData == null) {
        	floatArrayData = new HashMap<String,float[]>();
        }
        return floatArrayData;
    }
    
    public void putDouble(String name, double data) {
    	getOrCreateDoubleData().put(name, data);
    }

    public boolean containsDouble(String name) {
    	return doubleData != null ? doubleData.containsKey(name) : false;
    }

    /**
     * Check containsDouble first; a missing entry or map throws NullPointerException here.
     */
    public double getDouble(String name) {
    	return doubleData.get(name);
    }
    
    public Map<String,Double> getAllDoubles() {
    	return doubleData;
    }

    private synchronized Map<String,Double> getOrCreateDoubleData() {
        if (doubleData == null) {
        	doubleData = new HashMap<String,Double>();
        }
        return doubleData;
    }
    
    public void putDoubleArray(String name, double[] data) {
    	getOrCreateDoubleArrayData().put(name, data);
    }

    public boolean containsDoubleArray(String name) {
    	return doubleArrayData != null ? doubleArrayData.containsKey(name) : false;
    }

    public double[] getDoubleArray(String name) {
    	return doubleArrayData != null ? doubleArrayData.get(name) : null;
    }

    public Map<String,double[]> getAllDoubleArrays() {
    	return doubleArrayData;
    }

    private synchronized Map<String,double[]> getOrCreateDoubleArrayData() {
        if (doubleArrayData == null) {
        	doubleArrayData = new HashMap<String,double[]>();
        }
        return doubleArrayData;
    }
    
    public void putBoolean(String name, boolean data) {
    	getOrCreateBooleanData().put(name, data);
    }

    public boolean containsBoolean(String name) {
    	return booleanData != null ? booleanData.containsKey(name) : false;
    }

    /**
     * Check containsBoolean first; a missing entry or map throws NullPointerException here.
     */
    public boolean getBoolean(String name) {
    	return booleanData.get(name);
    }
    
    public Map<String,Boolean> getAllBooleans() {
    	return booleanData;
    }

    private synchronized Map<String,Boolean> getOrCreateBooleanData() {
        if (booleanData == null) {
        	booleanData = new HashMap<String,Boolean>();
        }
        return booleanData;
    }
    
    public void putBooleanArray(String name, boolean[] data) {
    	getOrCreateBooleanArrayData().put(name, data);
    }

    public boolean containsBooleanArray(String name) {
    	return booleanArrayData != null ? booleanArrayData.containsKey(name) : false;
    }

    public boolean[] getBooleanArray(String name) {
    	return booleanArrayData != null ? booleanArrayData.get(name) : null;
    }

    public Map<String,boolean[]> getAllBooleanArrays() {
    	return booleanArrayData;
    }

    private synchronized Map<String,boolean[]> getOrCreateBooleanArrayData() {
        if (booleanArrayData == null) {
        	booleanArrayData = new HashMap<String,boolean[]>();
        }
        return booleanArrayData;
    }
    
    public void putString(String name, String data) {
    	getOrCreateStringData().put(name, data);
    }

    public boolean containsString(String name) {
    	return stringData != null ? stringData.containsKey(name) : false;
    }


    /**
     * Unlike the scalar getters, returns null rather than throwing when nothing is stored.
     */
    public String getString(String name) {
    	return stringData != null ? stringData.get(name) : null;
    }
    
    public Map<String,String> getAllStrings() {
    	return stringData;
    }

    private synchronized Map<String,String> getOrCreateStringData() {
        if (stringData == null) {
        	stringData = new HashMap<String,String>();
        }
        return stringData;
    }
    
    public void putStringArray(String name, String[] data) {
    	getOrCreateStringArraData().put(name, data);
    }

    public boolean containsStringArray(String name) {
    	return stringArrayData != null ? stringArrayData.containsKey(name) : false;
    }

    public String[] getStringArray(String name) {
    	return stringArrayData != null ? stringArrayData.get(name) : null;
    }

    public Map<String,String[]> getAllStringArrays() {
    	return stringArrayData;
    }

    private synchronized Map<String,String[]> getOrCreateStringArraData() {
        if (stringArrayData == null) {
        	stringArrayData = new HashMap<String,String[]>();
        }
        return stringArrayData;
    }
    
    public void putBytes(String name, byte[] data) {
    	getOrCreateByteArrayData().put(name, data);
    }

    public boolean containsBytes(String name) {
    	return byteArrayData != null ? byteArrayData.containsKey(name) : false;
    }

    /**
     * Returns the stored byte array itself, not a copy.
     */
    public byte[] getBytes(String name) {
    	return byteArrayData != null ? byteArrayData.get(name) : null;
    }
    
    public Map<String,byte[]> getAllBytes() {
    	return byteArrayData;
    }

    private synchronized Map<String,byte[]> getOrCreateByteArrayData() {
        if (byteArrayData == null) {
        	byteArrayData = new HashMap<String,byte[]>();
        }
        return byteArrayData;
    }
    
	/**
	 * A map that was never created contributes 0. An array-valued map contributes its keys only,
	 * because equals compares its arrays by content and an array hashes by identity.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((booleanArrayData == null) ? 0 : booleanArrayData.keySet().hashCode());
		result = prime * result + ((booleanData == null) ? 0 : booleanData.hashCode());
		result = prime * result + ((byteArrayData == null) ? 0 : byteArrayData.keySet().hashCode());
		result = prime * result + ((doubleArrayData == null) ? 0 : doubleArrayData.keySet().hashCode());
		result = prime * result + ((doubleData == null) ? 0 : doubleData.hashCode());
		result = prime * result + ((floatArrayData == null) ? 0 : floatArrayData.keySet().hashCode());
		result = prime * result + ((floatData == null) ? 0 : floatData.hashCode());
		result = prime * result + ((intArrayData == null) ? 0 : intArrayData.keySet().hashCode());
		// The scalar maps use HashMap.hashCode, which sums the entry hashes, so insertion order
		// does not change the result.
		result = prime * result + ((intData == null) ? 0 : intData.hashCode());
		result = prime * result + ((longArrayData == null) ? 0 : longArrayData.keySet().hashCode());
		result = prime * result + ((longData == null) ? 0 : longData.hashCode());
		result = prime * result + ((stringArrayData == null) ? 0 : stringArrayData.keySet().hashCode());
		result = prime * result + ((stringData == null) ? 0 : stringData.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Checks the maps in field order and returns false at the first difference; a null map
		// matches only a null map.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageData other = (MessageData) obj;
		if (booleanArrayData == null) {
			if (other.booleanArrayData != null)
				return false;
		} else if (other.booleanArrayData == null || !booleanArrayData.keySet().equals(other.booleanArrayData.keySet()))
			return false;
		else {
			// The key sets are equal at this point, so looking up each key in the other map pairs
			// the arrays, and Arrays.equals compares their lengths and elements.
			for (Map.Entry<String,boolean[]> first : booleanArrayData.entrySet()) {
				if (!Arrays.equals(other.booleanArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		// Scalar maps are compared with Map.equals, which also returns false when the other map is
		// null.
		if (booleanData == null) {
			if (other.booleanData != null)
				return false;
		} else if (!booleanData.equals(other.booleanData))
			return false;
		if (byteArrayData == null) {
			if (other.byteArrayData != null)
				return false;
		} else if (other.byteArrayData == null || !byteArrayData.keySet().equals(other.byteArrayData.keySet()))
			return false;
		else {
			for (Map.Entry<String,byte[]> first : byteArrayData.entrySet()) {
				if (!Arrays.equals(other.byteArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		if (doubleArrayData == null) {
			if (other.doubleArrayData != null)
				return false;
		} else if (other.doubleArrayData == null || !doubleArrayData.keySet().equals(other.doubleArrayData.keySet()))
			return false;
		else {
			// Arrays.equals on doubles compares bit patterns, so NaN matches NaN while 0.0 and
			// -0.0 differ, just as Double.equals does for the scalar map.
			for (Map.Entry<String,double[]> first : doubleArrayData.entrySet()) {
				if (!Arrays.equals(other.doubleArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		if (doubleData == null) {
			if (other.doubleData != null)
				return false;
		} else if (!doubleData.equals(other.doubleData))
			return false;
		if (floatArrayData == null) {
			if (other.floatArrayData != null)
				return false;
		} else if (other.floatArrayData == null || !floatArrayData.keySet().equals(other.floatArrayData.keySet()))
			return false;
		else {
			for (Map.Entry<String,float[]> first : floatArrayData.entrySet()) {
				if (!Arrays.equals(other.floatArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		if (floatData == null) {
			if (other.floatData != null)
				return false;
		} else if (!floatData.equals(other.floatData))
			return false;
		if (intArrayData == null) {
			if (other.intArrayData != null)
				return false;
		} else if (other.intArrayData == null || !intArrayData.keySet().equals(other.intArrayData.keySet()))
			return false;
		else {
			for (Map.Entry<String,int[]> first : intArrayData.entrySet()) {
				if (!Arrays.equals(other.intArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		if (intData == null) {
			if (other.intData != null)
				return false;
		} else if (!intData.equals(other.intData))
			return false;
		if (longArrayData == null) {
			if (other.longArrayData != null)
				return false;
		} else if (other.longArrayData == null || !longArrayData.keySet().equals(other.longArrayData.keySet()))
			return false;
		else {
			for (Map.Entry<String,long[]> first : longArrayData.entrySet()) {
				if (!Arrays.equals(other.longArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		if (longData == null) {
			if (other.longData != null)
				return false;
		} else if (!longData.equals(other.longData))
			return false;
		if (stringArrayData == null) {
			if (other.stringArrayData != null)
				return false;
		} else if (other.stringArrayData == null || !stringArrayData.keySet().equals(other.stringArrayData.keySet()))
			return false;
		else {
			for (Map.Entry<String,String[]> first : stringArrayData.entrySet()) {
				// String arrays compare element by element with equals, and a null element matches
				// only null.
				if (!Arrays.equals(other.stringArrayData.get(first.getKey()), first.getValue())) {
					return false;
				}
			}
		}
		if (stringData == null) {
			if (other.stringData != null)
				return false;
		} else if (!stringData.equals(other.stringData))
			return false;
		return true;
	}
    
}
