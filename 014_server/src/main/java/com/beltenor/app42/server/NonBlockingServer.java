/*
 * Declares start and stop operations for a server driven by a MINA IoHandlerAdapter.
 */
package com.beltenor.app42.server;

import org.apache.mina.core.service.IoHandlerAdapter;

public interface NonBlockingServer {
    public void start(IoHandlerAdapter handler);
    public void stop();
}
