/*
 * Wire-format sizes; the request header is 16 bytes: two bytes, two ints, two bytes and an int
 * size.
 */
package com.beltenor.appwarp.server.transformer;

public class Constants {
  // For header
  public final static int RequestHeaderSize = 16;

}
