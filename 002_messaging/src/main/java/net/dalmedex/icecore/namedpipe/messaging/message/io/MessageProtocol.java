package net.dalmedex.icecore.namedpipe.messaging.message.io;

/**
 * Selects which context MessageProtocolContextFactory builds, so each constant needs a case there.
 */
public enum MessageProtocol {
  
  /** Content serialized using google protobuf */
  GOOGLE_PROTOBUF, 
  
  /** Content serialized using XML */
  XML;
  
}
