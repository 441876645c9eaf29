/*
 * Turns one decoded protobuf message into the program's own Message. parse() builds a Header from
 * the framing type, proxy id and sequence number, and builds a Payload only when the protobuf
 * message carries one. That Payload takes its data map from parseData(), which copies every typed
 * name/value list into a MessageData. Nothing is cached, so each call reads the wrapped message
 * again and returns new objects.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io;

import java.io.IOException;

import net.dalmedex.icecore.namedpipe.messaging.message.Header;
import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.message.Metadata;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.Payload;
import net.dalmedex.icecore.namedpipe.messaging.message.io.ReceivedMessageData;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtobufMessageWriter;

/**
 * Wrapper used to read data from a protobuf message.
 *
 *
 */
public class ProtobufReceivedMessageData
    implements ReceivedMessageData {
  /**
   * Set once by the constructor; parse() and parseData() only read it.
   */
  private final ProtobufMessage protobufMessage;

  public ProtobufReceivedMessageData(final ProtobufMessage protobufMessage) {
    this.protobufMessage = protobufMessage;
  }

  @Override
  public Message parse()
      throws IOException {
    // Parse the header
    final MessageFrameFlag frame   = ProtobufMessageWriter.parseType(this.protobufMessage.getHeader().getFramingType());

    // For ACK frames the proxy id is dropped: the Header gets null even if the protobuf header
    // holds a value. Every other frame type keeps the sent proxy id.
    final String           proxyId = MessageFrameFlag.ACK.equals(frame)
                                     ? null
                                     : this.protobufMessage.getHeader().getProxyId();
    final Header           header  = new Header(proxyId, this.protobufMessage.getHeader().getSequenceNumber(), frame);

    // Parse the payload
    Payload payload = null;

    // With no payload the Message is header only. The payload stays null, and neither metadata nor
    // operation nor data is read.
    if (this.protobufMessage.hasPayload()) {
      // Metadata
      Metadata metadata = null;

      // Metadata stays null unless the payload has it. When present, the invocation index and the
      // synchronous and in-progress flags are copied as they are.
      if (this.protobufMessage.getPayload().hasMetadata()) {
        metadata = new Metadata();
        metadata.setInvocationIndex(this.protobufMessage.getPayload().getMetadata().getInvocationIndex());
        metadata.setSynchronous(this.protobufMessage.getPayload().getMetadata().getSynchronous());
        metadata.setInProgress(this.protobufMessage.getPayload().getMetadata().getInProgress());

        // The protobuf string getter returns an empty string for an unset field. The length test
        // keeps that case from being stored as an exception, so setException is only called with
        // non-empty text.
        if ((this.protobufMessage.getPayload().getMetadata().getException() != null)
            && (this.protobufMessage.getPayload().getMetadata().getException().length() > 0)) {
          metadata.setException(this.protobufMessage.getPayload().getMetadata().getException());
        }
      }

      // The operation is mapped with ProtobufMessageWriter.parseOperation, the same helper class
      // that mapped the framing type above.
      final Operation operation = ProtobufMessageWriter.parseOperation(this.protobufMessage.getPayload()
                                                                                          .getOperation());

      // parseData() is only reached when hasPayload() is true, so here its lists come from the
      // real payload.
      payload = new Payload(this.protobufMessage.getPayload().getType(), parseData(), operation, metadata);
    }

    return new Message(header, payload);
  }

  /**
   * Fills one MessageData in a fixed order of type groups: ints, int arrays, longs, long arrays,
   * floats, float arrays, doubles, double arrays, booleans, boolean arrays, strings, string
   * arrays, then bytes. It reads getPayload() without checking hasPayload(). On a message without
   * a payload the protobuf getter returns the default instance, whose lists are all empty, so the
   * result is an empty MessageData.
   */
  public MessageData parseData() {
    final MessageData data = new MessageData();

    for (final ProtobufMessage.ProtobufPayload.ProtobufIntData intData : this.protobufMessage.getPayload()
                                                                                             .getIntDataList()) {
      data.putInt(intData.getName(), intData.getValue());
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufIntArrayData intData : this.protobufMessage.getPayload()
                                                                                                  .getIntArrayDataList()) {
      // The array is sized from the repeated field's count, so the loop below fills it exactly and
      // unboxes each element. For example, a repeated field holding 3 and 5 gives a count of 2,
      // and arr becomes {3, 5}.
      final int[] arr = new int[intData.getArrayCount()];
      int         i   = 0;

      for (final int value : intData.getArrayList()) {
        arr[i] = value;
        i++;
      }

      data.putIntArray(intData.getName(), arr);
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufLongData longData : this.protobufMessage.getPayload()
                                                                                               .getLongDataList()) {
      data.putLong(longData.getName(), longData.getValue());
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufLongArrayData longData : this.protobufMessage.getPayload()
                                                                                                    .getLongArrayDataList()) {
      final long[] arr = new long[longData.getArrayCount()];
      int          i   = 0;

      for (final long value : longData.getArrayList()) {
        arr[i] = value;
        i++;
      }

      data.putLongArray(longData.getName(), arr);
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufFloatData floatData : this.protobufMessage.getPayload()
                                                                                                 .getFloatDataList()) {
      data.putFloat(floatData.getName(), floatData.getValue());
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufFloatArrayData floatData : this.protobufMessage.getPayload()
                                                                                                      .getFloatArrayDataList()) {
      final float[] arr = new float[floatData.getArrayCount()];
      int           i   = 0;

      for (final float value : floatData.getArrayList()) {
        arr[i] = value;
        i++;
      }

      data.putFloatArray(floatData.getName(), arr);
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufDoubleData doubleData : this.protobufMessage.getPayload()
                                                                                                   .getDoubleDataList()) {
      data.putDouble(doubleData.getName(), doubleData.getValue());
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufDoubleArrayData doubleData : this.protobufMessage.getPayload()
                                                                                                        .getDoubleArrayDataList()) {
      double[] arr = new double[doubleData.getArrayCount()];
      int      i   = 0;

      for (double value : doubleData.getArrayList()) {
        arr[i] = value;
        i++;
      }

      data.putDoubleArray(doubleData.getName(), arr);
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufBooleanData booleanData : this.protobufMessage.getPayload()
                                                                                                     .getBooleanDataList()) {
      data.putBoolean(booleanData.getName(), booleanData.getValue());
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufBooleanArrayData booleanData : this.protobufMessage.getPayload()
                                                                                                          .getBooleanArrayDataList()) {
      final boolean[] arr = new boolean[booleanData.getArrayCount()];
      int             i   = 0;

      for (final boolean value : booleanData.getArrayList()) {
        arr[i] = value;
        i++;
      }

      data.putBooleanArray(booleanData.getName(), arr);
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufStringData stringData : this.protobufMessage.getPayload()
                                                                                                   .getStringDataList()) {
      data.putString(stringData.getName(), stringData.getValue());
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufStringArrayData stringData : this.protobufMessage.getPayload()
                                                                                                        .getStringArrayDataList()) {
      final String[] arr = new String[stringData.getArrayCount()];
      int            i   = 0;

      for (final String value : stringData.getArrayList()) {
        arr[i] = value;
        i++;
      }

      data.putStringArray(stringData.getName(), arr);
    }

    for (final ProtobufMessage.ProtobufPayload.ProtobufByteArrayData byteArrayData : this.protobufMessage.getPayload()
                                                                                                          .getByteArrayDataList()) {
      // ByteString.toByteArray() returns a new array, so the bytes stored in MessageData are not
      // shared with the protobuf message.
      data.putBytes(byteArrayData.getName(), byteArrayData.getValue().toByteArray());
    }

    return data;
  }
}
