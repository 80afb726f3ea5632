/*
 * Starts a MINA TCP acceptor for the server and stops it again. start registers the acceptor with
 * the platform MBean server, builds the filter chain, binds to AppConfig.ListenPort, adds a JVM
 * shutdown hook and sets the reader idle time. stop depends on start having run, since it uses the
 * acceptor that start creates.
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
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.logging.MdcInjectionFilter;
import org.apache.mina.integration.jmx.IoServiceMBean;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

public class TCPServer implements NonBlockingServer{
private NioSocketAcceptor acceptor;
	
	
	@Override
	public void start(IoHandlerAdapter handler) {
		try{
			MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
			acceptor = new NioSocketAcceptor();
		    acceptor.setReuseAddress( true );
		    IoServiceMBean acceptorMBean = new IoServiceMBean(acceptor);
	        // The name depends only on the acceptor class, so a second TCPServer started in the
	        // same JVM fails at registerMBean.
	        ObjectName acceptorName = new ObjectName(acceptor.getClass().getPackage().getName() + ":type=acceptor,name=" + acceptor.getClass().getSimpleName());
	        mBeanServer.registerMBean(acceptorMBean, acceptorName);
		    DefaultIoFilterChainBuilder chain = acceptor.getFilterChain();
		    
		    // Added first so that the filters after it and the handler run with the session's MDC
		    // values.
		    MdcInjectionFilter mdcInjectionFilter = new MdcInjectionFilter();
	        chain.addLast("mdc", mdcInjectionFilter);
		    
		    // Chain order matters: incoming bytes pass the WebSocket codec first, then the Warp
		    // protocol codec; writes go back through them in reverse.
		    chain.addLast( "wscodec", new ProtocolCodecFilter( new WebSocketCodecFactory() ) );
		    chain.addLast( "codec", new ProtocolCodecFilter( new WarpProtcolCodecFactory() ) );
		    acceptor.setHandler(handler);
		    acceptor.bind( new InetSocketAddress(AppConfig.ListenPort) );
		    
		    ShutdownHook shutdownHook = new ShutdownHook(this);
		    Runtime.getRuntime().addShutdownHook(shutdownHook);
		    
		    acceptor.getSessionConfig().setIdleTime(IdleStatus.READER_IDLE, Constants.IDLE_TIME_INTERVAL_SECS);
		    Util.logInfo("TCP server started");
		}catch(Exception e){
			// Any failure in start is logged and thrown on as a RuntimeException, so the caller
			// cannot carry on with a half-built server.
			Util.logError("Error in starting TCP server "+e);			
			throw new RuntimeException("Error in starting TCP server", e);
		}
	}

	@Override
	public void stop() {
		// Needs start to have set acceptor; otherwise this throws NullPointerException.
		acceptor.dispose();
		acceptor.unbind();
	}

}
