/*
 * Turns a Message into a ProtobufMessage for the length-prefixed write in
 * AbstractProtobufMessageWriter. It copies the header fields, the operation, the type, the
 * optional metadata, and the named values held in each of the thirteen typed maps of the payload's
 * MessageData. Each value kind has its own construct method, which walks one typed map and adds
 * one named entry per key to a matching repeated payload field. Array kinds reach the builder
 * through a small Iterable adapter over the primitive array. The construct methods are protected,
 * so a subclass can override how any single kind is encoded.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import com.google.protobuf.ByteString;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.io.DataMessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufHeader;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufPayload;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtobufMessageWriter;

/**
 * Encapsulating method for writing data to the output stream writer.
 * Takes the Message object and frame type to create a serialized message
 * and header to write across the wire.
 */
public class ProtobufDataMessageWriter extends AbstractProtobufMessageWriter implements DataMessageWriter {
	public ProtobufDataMessageWriter(OutputStream os) {
		super(os);
	}

	/**
	 * The header takes proxy id, sequence number and framing type from the message header. The
	 * payload gets the data entries, then the operation, the type and the metadata, and header and
	 * payload are joined at the end.
	 */
	@Override
	protected ProtobufMessage constructMessage(Message message) {
		ProtobufHeader.Builder headerBuilder = ProtobufMessage.ProtobufHeader.newBuilder();
		headerBuilder.setProxyId(message.getHeader().getProxyId());
		headerBuilder.setSequenceNumber(message.getHeader().getSequenceNumber());
		headerBuilder.setFramingType(ProtobufMessageWriter.convertType(message.getHeader().getFrameType()));

		ProtobufPayload.Builder payloadBuilder = ProtobufMessage.ProtobufPayload.newBuilder();
		MessageData data = message.getPayload().getData();
		// With null data every repeated data field stays empty. Each helper adds only to its own
		// repeated field, so none of them depends on another having run first.
		if (data != null) {
			this.constructIntegers(payloadBuilder, data);
			this.constructIntegerArrays(payloadBuilder, data);
			this.constructLongs(payloadBuilder, data);
			this.constructLongArrays(payloadBuilder, data);
			this.constructFloats(payloadBuilder, data);
			this.constructFloatArrays(payloadBuilder, data);
			this.constructDoubles(payloadBuilder, data);
			this.constructDoubleArrays(payloadBuilder, data);
			this.constructBooleans(payloadBuilder, data);
			this.constructBooleanArrays(payloadBuilder, data);
			this.constructStrings(payloadBuilder, data);
			this.constructStringArrays(payloadBuilder, data);
			this.constructByteArrays(payloadBuilder, data);
		}

		// convertOperation throws IllegalArgumentException for a constant it has no case for, and
		// a null operation makes its switch throw a NullPointerException. Either way no message is
		// built and nothing is written.
		payloadBuilder.setOperation(this.convertOperation(message.getPayload().getOperation()));
		payloadBuilder.setType(message.getPayload().getType());
		// Metadata is optional: when it is null the payload's metadata field is never set.
		if (message.getPayload().getMetadata() != null) {
			ProtobufPayload.Metadata.Builder metadataBuilder =
					ProtobufMessage.ProtobufPayload.Metadata.newBuilder();

			metadataBuilder.setInvocationIndex(message.getPayload().getMetadata().getInvocationIndex());
			metadataBuilder.setSynchronous(message.getPayload().getMetadata().isSynchronous());
			metadataBuilder.setInProgress(message.getPayload().getMetadata().isInProgress());
			// An exception text is copied only when it is non-null and has at least one character.
			// For example, "" is skipped, so an empty exception is never put on the wire.
			if (message.getPayload().getMetadata().getException() != null
					&& message.getPayload().getMetadata().getException().length() > 0) {
				metadataBuilder.setException(message.getPayload().getMetadata().getException());
			}

			payloadBuilder.setMetadata(metadataBuilder);
		}

		// The header and payload builders are passed as builders; building the message builds them
		// as part of it.
		ProtobufMessage.Builder messageBuilder = ProtobufMessage.newBuilder();
		messageBuilder.setHeader(headerBuilder);
		messageBuilder.setPayload(payloadBuilder);

		return messageBuilder.build();
	}

	/**
	 * Adds one named byte-array entry per map key, in the map's iteration order. A null map adds
	 * nothing.
	 */
	protected void constructByteArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, byte[]> bytes = data.getAllBytes();
		if (bytes != null) {
			for (String name : bytes.keySet()) {
				ProtobufPayload.ProtobufByteArrayData.Builder builder =
						ProtobufPayload.ProtobufByteArrayData.newBuilder();

				builder.setName(name);
				// ByteString.copyFrom copies the array, so changes made to it after this call do
				// not reach the message.
				builder.setValue(ByteString.copyFrom(bytes.get(name)));

				payloadBuilder.addByteArrayData(builder);
			}
		}
	}

	/**
	 * Adds one named string entry per key. Protobuf string setters reject null, so a null value
	 * makes setValue throw a NullPointerException.
	 */
	protected void constructStrings(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, String> strings = data.getAllStrings();
		if (strings != null) {
			for (String name : strings.keySet()) {
				ProtobufPayload.ProtobufStringData.Builder builder =
						ProtobufPayload.ProtobufStringData.newBuilder();

				builder.setName(name);
				builder.setValue(strings.get(name));

				payloadBuilder.addStringData(builder);
			}
		}
	}

	/**
	 * Adds one entry per key with its name always set. A null array still adds the entry, but with
	 * an empty array field.
	 */
	protected void constructStringArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, String[]> stringArrays = data.getAllStringArrays();
		if (stringArrays != null) {
			for (String name : stringArrays.keySet()) {
				ProtobufPayload.ProtobufStringArrayData.Builder builder =
						ProtobufPayload.ProtobufStringArrayData.newBuilder();

				builder.setName(name);

				final String[] values = stringArrays.get(name);
				if (values != null) {
					// Each iterator() call starts a fresh cursor at 0, so the array can be walked
					// more than once. For {"a","b"}, next returns values[0] and then values[1],
					// and hasNext is false once pos reaches 2.
					Iterable<String> valuesIterable = new Iterable<String>() {
						@Override
						public Iterator<String> iterator() {
							return new Iterator<String>() {
								private int pos = 0;

								@Override
								public boolean hasNext() {
									return values.length > pos;
								}

								@Override
								public String next() {
									return values[pos++];
								}

								@Override
								public void remove() {
									// Arrays have a fixed length, so removal through this adapter
									// is refused.
									throw new UnsupportedOperationException("Cannot remove an element of an array.");
								}
							};
						}
					};

					// The adapter hands the array's elements to the builder directly instead of
					// first copying them into a List.
					builder.addAllArray(valuesIterable);
				}

				payloadBuilder.addStringArrayData(builder);
			}
		}
	}

	/**
	 * Same pattern as the string arrays. Each boolean is boxed as next reads it, and a null array
	 * leaves the entry with an empty array field.
	 */
	protected void constructBooleanArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, boolean[]> booleanArrays = data.getAllBooleanArrays();
		if (booleanArrays != null) {
			for (String name : booleanArrays.keySet()) {
				ProtobufPayload.ProtobufBooleanArrayData.Builder builder =
						ProtobufPayload.ProtobufBooleanArrayData.newBuilder();

				builder.setName(name);

				final boolean[] values = booleanArrays.get(name);
				if (values != null) {
					Iterable<Boolean> valuesIterable = new Iterable<Boolean>() {
						@Override
						public Iterator<Boolean> iterator() {
							return new Iterator<Boolean>() {
								private int pos = 0;

								@Override
								public boolean hasNext() {
									return values.length > pos;
								}

								@Override
								public Boolean next() {
									return values[pos++];
								}

								@Override
								public void remove() {
									throw new UnsupportedOperationException("Cannot remove an element of an array.");
								}
							};
						}
					};

					builder.addAllArray(valuesIterable);
				}

				payloadBuilder.addBooleanArrayData(builder);
			}
		}
	}

	/**
	 * setValue takes a primitive, so a null Boolean in the map fails with a NullPointerException
	 * when it is unboxed.
	 */
	protected void constructBooleans(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, Boolean> booleans = data.getAllBooleans();
		if (booleans != null) {
			for (String name : booleans.keySet()) {
				ProtobufPayload.ProtobufBooleanData.Builder builder =
						ProtobufPayload.ProtobufBooleanData.newBuilder();

				builder.setName(name);
				builder.setValue(booleans.get(name));

				payloadBuilder.addBooleanData(builder);
			}
		}
	}

	/**
	 * Same adapter pattern as the string arrays, with each double boxed as it is read. A null
	 * array still adds a named entry with no values.
	 */
	protected void constructDoubleArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, double[]> doubleArrays = data.getAllDoubleArrays();
		if (doubleArrays != null) {
			for (String name : doubleArrays.keySet()) {
				ProtobufPayload.ProtobufDoubleArrayData.Builder builder =
						ProtobufPayload.ProtobufDoubleArrayData.newBuilder();

				builder.setName(name);

				final double[] values = doubleArrays.get(name);
				if (values != null) {
					Iterable<Double> valuesIterable = new Iterable<Double>() {
						@Override
						public Iterator<Double> iterator() {
							return new Iterator<Double>() {
								private int pos = 0;

								@Override
								public boolean hasNext() {
									return values.length > pos;
								}

								@Override
								public Double next() {
									return values[pos++];
								}

								@Override
								public void remove() {
									throw new UnsupportedOperationException("Cannot remove an element of an array.");
								}
							};
						}
					};

					builder.addAllArray(valuesIterable);
				}

				payloadBuilder.addDoubleArrayData(builder);
			}
		}
	}

	/**
	 * The Double value is unboxed for setValue, so a null map value throws a NullPointerException.
	 */
	protected void constructDoubles(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, Double> doubles = data.getAllDoubles();
		if (doubles != null) {
			for (String name : doubles.keySet()) {
				ProtobufPayload.ProtobufDoubleData.Builder builder =
						ProtobufPayload.ProtobufDoubleData.newBuilder();

				builder.setName(name);
				builder.setValue(doubles.get(name));

				payloadBuilder.addDoubleData(builder);
			}
		}
	}

	/**
	 * Same adapter pattern, with each float boxed as it is read. A null array still adds a named
	 * entry with no values.
	 */
	protected void constructFloatArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, float[]> floatArrays = data.getAllFloatArrays();
		if (floatArrays != null) {
			for (String name : floatArrays.keySet()) {
				ProtobufPayload.ProtobufFloatArrayData.Builder builder =
						ProtobufPayload.ProtobufFloatArrayData.newBuilder();

				builder.setName(name);

				final float[] values = floatArrays.get(name);
				if (values != null) {
					Iterable<Float> valuesIterable = new Iterable<Float>() {
						@Override
						public Iterator<Float> iterator() {
							return new Iterator<Float>() {
								private int pos = 0;

								@Override
								public boolean hasNext() {
									return values.length > pos;
								}

								@Override
								public Float next() {
									return values[pos++];
								}

								@Override
								public void remove() {
									throw new UnsupportedOperationException("Cannot remove an element of an array.");
								}
							};
						}
					};

					builder.addAllArray(valuesIterable);
				}

				payloadBuilder.addFloatArrayData(builder);
			}
		}
	}

	/**
	 * The Float value is unboxed for setValue, so a null map value throws a NullPointerException.
	 */
	protected void constructFloats(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, Float> floats = data.getAllFloats();
		if (floats != null) {
			for (String name : floats.keySet()) {
				ProtobufPayload.ProtobufFloatData.Builder builder =
						ProtobufPayload.ProtobufFloatData.newBuilder();

				builder.setName(name);
				builder.setValue(floats.get(name));

				payloadBuilder.addFloatData(builder);
			}
		}
	}

	/**
	 * Same adapter pattern, with each long boxed as it is read. A null array still adds a named
	 * entry with no values.
	 */
	protected void constructLongArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, long[]> longArrays = data.getAllLongArrays();
		if (longArrays != null) {
			for (String name : longArrays.keySet()) {
				ProtobufPayload.ProtobufLongArrayData.Builder builder =
						ProtobufPayload.ProtobufLongArrayData.newBuilder();

				builder.setName(name);

				final long[] values = longArrays.get(name);
				if (values != null) {
					Iterable<Long> valuesIterable = new Iterable<Long>() {
						@Override
						public Iterator<Long> iterator() {
							return new Iterator<Long>() {
								private int pos = 0;

								@Override
								public boolean hasNext() {
									return values.length > pos;
								}

								@Override
								public Long next() {
									return values[pos++];
								}

								@Override
								public void remove() {
									throw new UnsupportedOperationException("Cannot remove an element of an array.");
								}
							};
						}
					};

					builder.addAllArray(valuesIterable);
				}

				payloadBuilder.addLongArrayData(builder);
			}
		}
	}

	/**
	 * The Long value is unboxed for setValue, so a null map value throws a NullPointerException.
	 */
	protected void constructLongs(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, Long> longs = data.getAllLongs();
		if (longs != null) {
			for (String name : longs.keySet()) {
				ProtobufPayload.ProtobufLongData.Builder builder =
						ProtobufPayload.ProtobufLongData.newBuilder();

				builder.setName(name);
				builder.setValue(longs.get(name));

				payloadBuilder.addLongData(builder);
			}
		}
	}

	/**
	 * Same adapter pattern, with each int boxed as it is read. A null array still adds a named
	 * entry with no values.
	 */
	protected void constructIntegerArrays(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, int[]> intArrays = data.getAllIntArrays();
		if (intArrays != null) {
			for (String name : intArrays.keySet()) {
				ProtobufPayload.ProtobufIntArrayData.Builder builder =
						ProtobufPayload.ProtobufIntArrayData.newBuilder();

				builder.setName(name);

				final int[] values = intArrays.get(name);
				if (values != null) {
					Iterable<Integer> valuesIterable = new Iterable<Integer>() {
						@Override
						public Iterator<Integer> iterator() {
							return new Iterator<Integer>() {
								private int pos = 0;

								@Override
								public boolean hasNext() {
									return values.length > pos;
								}

								@Override
								public Integer next() {
									return values[pos++];
								}

								@Override
								public void remove() {
									throw new UnsupportedOperationException("Cannot remove an element of an array.");
								}
							};
						}
					};

					builder.addAllArray(valuesIterable);
				}

				payloadBuilder.addIntArrayData(builder);
			}
		}
	}

	/**
	 * The Integer value is unboxed for setValue, so a null map value throws a
	 * NullPointerException. A null map adds nothing.
	 */
	protected void constructIntegers(ProtobufPayload.Builder payloadBuilder, MessageData data) {
		Map<String, Integer> integers = data.getAllInts();
		if (integers != null) {
			for (String name : integers.keySet()) {
				ProtobufPayload.ProtobufIntData.Builder builder =
						ProtobufPayload.ProtobufIntData.newBuilder();

				builder.setName(name);
				builder.setValue(integers.get(name));

				payloadBuilder.addIntData(builder);
			}
		}
	}

	/**
	 * Maps each of the eight listed Operation constants to the protobuf constant of the same name.
	 */
	private ProtobufPayload.ProtobufOperation convertOperation(Operation operation) {
		switch(operation) {
			case CREATE:
				return ProtobufPayload.ProtobufOperation.CREATE;
			case UPDATE:
				return ProtobufPayload.ProtobufOperation.UPDATE;
			case DELETE:
				return ProtobufPayload.ProtobufOperation.DELETE;
			case DESTROY:
				return ProtobufPayload.ProtobufOperation.DESTROY;
			case CMD_INVOKE:
				return ProtobufPayload.ProtobufOperation.CMD_INVOKE;
			case CMD_RESPONSE:
				return ProtobufPayload.ProtobufOperation.CMD_RESPONSE;
			case CMD_STATUS_INVOKE:
				return ProtobufPayload.ProtobufOperation.CMD_STATUS_INVOKE;
			case CMD_STATUS_RESPONSE:
				return ProtobufPayload.ProtobufOperation.CMD_STATUS_RESPONSE;
		}

		// Reached only for an Operation constant with no case above.
		throw new IllegalArgumentException("Unknown operation: " + operation);
	}
}
