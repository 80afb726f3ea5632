/*
 * Starts a MINA datagram acceptor on AppConfig.ListenPort with the same two codecs as the TCP
 * server, and stops it. The handler is set first, then the acceptor is registered with the
 * platform MBean server and the chain is built. Address reuse is turned on in the session config
 * before bind, and a shutdown hook is added once the acceptor is bound. Unlike the TCP server, it
 * adds no MDC filter and sets no idle time.
 */
package com.beltenor.app42.server;

import com.beltenor.app42.server.transformer.WarpProtcolCodecFactory;
import com.beltenor.app42.server.util.ShutdownHook;
import com.beltenor.app42.server.util.Util;
import com.beltenor.appwarp.websocket.binary.WebSocketCodecFactory;

import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.example.echoserver.ssl.BogusSslContextFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.ssl.SslFilter;
import org.apache.mina.integration.jmx.IoServiceMBean;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

public class UDPServer implements NonBlockingServer{
	/**
	 * Read once, when the class is initialised.
	 */
	private static final int PORT= AppConfig.ListenPort;

	private static final boolean USE_SSL = false;
	
	private NioDatagramAcceptor acceptor;
	

	@Override
	public void start(IoHandlerAdapter handler) {
		try{
			MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
			acceptor = new NioDatagramAcceptor();
		    acceptor.setHandler(handler);
		    IoServiceMBean acceptorMBean = new IoServiceMBean(acceptor);
	        // The name depends only on the acceptor class, so a second UDPServer in the same JVM
	        // fails at registerMBean; the TCP acceptor's class differs, so both servers can be
	        // registered.
	        ObjectName acceptorName = new ObjectName(acceptor.getClass().getPackage().getName() + ":type=acceptor,name=" + acceptor.getClass().getSimpleName());
	        mBeanServer.registerMBean(acceptorMBean, acceptorName);
		    DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();

		    // The WebSocket codec sees each datagram before the Warp protocol codec does, as in
		    // the TCP chain.
		    chain.addLast( "wscodec", new ProtocolCodecFilter( new WebSocketCodecFactory() ) );
		    
		    chain.addLast( "codec", new ProtocolCodecFilter( new WarpProtcolCodecFactory() ) );
		    DatagramSessionConfig dcfg = acceptor.getSessionConfig();
		    // Set before bind, since it only counts for the socket that bind opens.
		    dcfg.setReuseAddress(true);
		    acceptor.bind( new InetSocketAddress(PORT) );
		    
		    ShutdownHook shutdownHook = new ShutdownHook(this);
		    Runtime.getRuntime().addShutdownHook(shutdownHook);
		    Util.logInfo("UDPServer started");
		}catch(Exception e){
			Util.logError("Error in starting UDPServer "+e);
			// Any failure in start is logged and thrown on as an IllegalStateException.
			throw new IllegalStateException("Error in starting UDPServer", e);
		}
	}

	@Override
	public void stop() {
		// Needs start to have set acceptor; otherwise this throws NullPointerException.
		acceptor.dispose();
		acceptor.unbind();
	}
	
	private static void addSSLSupport( DefaultIoFilterChainBuilder chain ) throws Exception {
        SslFilter sslFilter = new SslFilter( BogusSslContextFactory.getInstance( true ) );
        chain.addLast( "sslFilter", sslFilter );

        System.out.println( "SSL ON" );
    }

}
