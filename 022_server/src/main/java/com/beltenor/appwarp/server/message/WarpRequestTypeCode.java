/*
 * Byte codes carried in the request-type header byte, which comes second, after the message type.
 */
package com.beltenor.appwarp.server.message;

public interface WarpRequestTypeCode {
  public final static byte SERVER_SNAPSHOT = 1;
  public final static byte SERVER_CUSTOM_MESSAGE = 2;
  public final static byte CLIENT_CUSTOM_MESSAGE = 3;
  public final static byte GET_ALL_SERVERS = 1;
}
