/*
 * Wraps an SLF4J Logger so that each message at info, debug, trace, warn or error level carries
 * the identity of a message service. Each three-argument overload passes a null Throwable to its
 * four-argument form. That form then calls the logger with or without the exception. All levels
 * share getLogMessage for the text, so the message string is built even when the logger has that
 * level disabled.
 */
package net.dalmedex.icecore.namedpipe.messaging.util;

import net.dalmedex.icecore.namedpipe.messaging.MessageServiceDescriptor;

import org.slf4j.Logger;

public class LogUtil {

  public static void logInfo(Logger logger, String msg, MessageServiceDescriptor messageService) {
    logInfo(logger, msg, messageService, null);
  }

  public static void logInfo(Logger logger, String msg,
                             MessageServiceDescriptor messageService,
                             Throwable t) {
    // A null t selects the single-argument logger call, so no empty stack trace is attached.
    if (t != null) {
      logger.info(getLogMessage(msg, messageService), t);
    } else {
      logger.info(getLogMessage(msg, messageService));
    }
  }

  public static void logDebug(Logger logger, String msg, MessageServiceDescriptor messageService) {
    logDebug(logger, msg, messageService, null);
  }

  public static void logDebug(Logger logger, String msg,
                              MessageServiceDescriptor messageService,
                              Throwable t) {
    if (t != null) {
      logger.debug(getLogMessage(msg, messageService), t);
    } else {
      logger.debug(getLogMessage(msg, messageService));
    }
  }

  public static void logTrace(Logger logger, String msg, MessageServiceDescriptor messageService) {
    logTrace(logger, msg, messageService, null);
  }

  public static void logTrace(Logger logger, String msg,
                              MessageServiceDescriptor messageService,
                              Throwable t) {
    if (t != null) {
      logger.trace(getLogMessage(msg, messageService), t);
    } else {
      logger.trace(getLogMessage(msg, messageService));
    }
  }

  public static void logWarn(Logger logger, String msg, MessageServiceDescriptor messageService) {
    logWarn(logger, msg, messageService, null);
  }

  public static void logWarn(Logger logger, String msg,
                             MessageServiceDescriptor messageService,
                             Throwable t) {
    if (t != null) {
      logger.warn(getLogMessage(msg, messageService), t);
    } else {
      logger.warn(getLogMessage(msg, messageService));
    }
  }

  public static void logError(Logger logger, String msg, MessageServiceDescriptor messageService) {
    logError(logger, msg, messageService, null);
  }

  public static void logError(Logger logger, String msg, MessageServiceDescriptor messageService, Throwable t) {
    if (t != null) {
      logger.error(getLogMessage(msg, messageService), t);
    } else {
      logger.error(getLogMessage(msg, messageService));
    }
  }

  /**
   * Joins msg, the service type, name and id with " - ". For example, msg "opened", name "pipeA"
   * and id 3 give "opened - <type> - pipeA - 3". A null messageService throws
   * NullPointerException, while a null msg is appended as "null".
   */
  private static final String getLogMessage(String msg, MessageServiceDescriptor messageService) {
    StringBuilder sb = new StringBuilder();
    sb.append(msg).append(" - ")
        .append(messageService.getType()).append(" - ")
        .append(messageService.getName()).append(" - ")
        .append(messageService.getId());
    return sb.toString();
  }
}
