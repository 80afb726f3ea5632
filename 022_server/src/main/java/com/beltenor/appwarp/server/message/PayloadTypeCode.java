/*
 * Byte codes naming the payload format: flat string, binary or JSON.
 */
package com.beltenor.appwarp.server.message;

public interface PayloadTypeCode {
  public final static byte FLAT_STRING = 0;
  public final static byte BINARY = 1;
  public final static byte JSON = 2;
}
