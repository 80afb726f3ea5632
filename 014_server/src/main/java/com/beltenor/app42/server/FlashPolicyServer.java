/*
 * Opens a MINA NIO acceptor on AppConfig.FlashPolicyPort, on all local addresses, and passes each
 * connection to the handler given to start.
 */
package com.beltenor.app42.server;

import com.beltenor.app42.server.util.Util;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class FlashPolicyServer implements NonBlockingServer{

	private NioSocketAcceptor acceptor;
	@Override
	public void start(IoHandlerAdapter handler) {
		try{
			acceptor = new NioSocketAcceptor();
		    // Lets the port be bound again right after a restart.
		    acceptor.setReuseAddress( true );
		    acceptor.setHandler(handler);
		    acceptor.bind( new InetSocketAddress(AppConfig.FlashPolicyPort) );
		    Util.logInfo("started FlashPolicyServer");
		}catch(IOException e){
			Util.logError("Error in starting FlashPolicyServer "+e);
		}
	}

	@Override
	public void stop() {
		// Needs start to have run first, because acceptor stays null until then.
		acceptor.dispose();
		acceptor.unbind();
	}

}
