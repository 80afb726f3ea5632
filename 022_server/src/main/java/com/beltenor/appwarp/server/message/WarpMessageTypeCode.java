/*
 * Byte codes for the first header byte, telling requests, responses and updates apart.
 */
package com.beltenor.appwarp.server.message;

public interface WarpMessageTypeCode {
  public final static byte REQUEST = 0;
  public final static byte RESPONSE = 1;
  public final static byte UPDATE = 2;
}
