/*
 * Writes messages in protobuf form by routing each one to an ack writer or a data writer that
 * share the same output stream. It also holds static mappings between the messaging enums and
 * their protobuf counterparts.
 */
package net.dalmedex.icecore.namedpipe.messaging.message.protobuf;

import java.io.IOException;
import java.io.OutputStream;

import net.dalmedex.icecore.namedpipe.messaging.message.Message;
import net.dalmedex.icecore.namedpipe.messaging.message.MessageFrameFlag;
import net.dalmedex.icecore.namedpipe.messaging.message.Operation;
import net.dalmedex.icecore.namedpipe.messaging.message.io.MessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufHeader.FrameType;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.ProtoBufMessageProtocol.ProtobufMessage.ProtobufPayload.ProtobufOperation;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufAckMessageWriter;
import net.dalmedex.icecore.namedpipe.messaging.message.protobuf.io.ProtobufDataMessageWriter;

public class ProtobufMessageWriter implements MessageWriter {
  
	/**
	 * Receives only messages whose header requests an ack.
	 */
	private MessageWriter ack;
	/**
	 * Receives every other message.
	 */
	private MessageWriter normal;

	/**
	 * Both writers wrap the same stream, so their output lands in one byte sequence in call order.
	 */
	public ProtobufMessageWriter(OutputStream os) {
	  this.ack    = new ProtobufAckMessageWriter(os);
		this.normal = new ProtobufDataMessageWriter(os);
	}
	
	
  public void write(Message message) throws IOException {
    if(message.getHeader().isAck()) {
      ack.write(message); 
    }
    else {
      normal.write(message);      
    }
  }
  

  /**
   * Maps each frame flag to the protobuf frame type of the same name. A null flag fails the switch
   * with NullPointerException, and a flag with no branch throws IllegalArgumentException.
   */
  public static FrameType convertType(MessageFrameFlag type) {
    switch(type) {
      case CONTROL: return FrameType.CONTROL;
      case API: return FrameType.API;
      case ACK: return FrameType.ACK;
      default:
        throw new IllegalArgumentException("Unknown frame type: " + type);
    }
  }

  /**
   * Inverse of convertType, with the same behaviour for null and unknown values.
   */
  public static MessageFrameFlag parseType(FrameType frameType) {
    switch(frameType) {
      case CONTROL: return MessageFrameFlag.CONTROL;
      case API: return MessageFrameFlag.API;
      case ACK: return MessageFrameFlag.ACK;
      default:
        throw new IllegalArgumentException("Unknown frame type: " + frameType);
    }
  }
  
  /**
   * Maps the protobuf operation to the Operation constant of the same name, so a new operation
   * needs a branch here or it throws IllegalArgumentException.
   */
  public static Operation parseOperation(ProtobufOperation operation) {
    switch(operation) {
      case CREATE: return Operation.CREATE;
      case UPDATE: return Operation.UPDATE;
      case DELETE: return Operation.DELETE;
      case DESTROY: return Operation.DESTROY;
      case CMD_INVOKE: return Operation.CMD_INVOKE;
      case CMD_RESPONSE: return Operation.CMD_RESPONSE;
      case CMD_STATUS_INVOKE: return Operation.CMD_STATUS_INVOKE;
      case CMD_STATUS_RESPONSE: return Operation.CMD_STATUS_RESPONSE;
      default:
        throw new IllegalArgumentException("Unknown operation: " + operation);
    }
  }
  

  
}
