package com.beltenor.appwarp.server.master;

import com.beltenor.appwarp.server.master.slave.SessionManager;
import com.beltenor.appwarp.server.master.util.ShutdownHook;
import com.beltenor.appwarp.server.master.util.Util;
import com.beltenor.appwarp.server.transformer.WarpCodecFactory;
import com.beltenor.appwarp.websocket.binary.WebSocketCodecFactory;

import java.net.InetSocketAddress;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

/**
 * Starts the master server: java ... MasterServer [config.json] (the shipped MasterConfig.json
 * when no path is given).
 */
public class MasterServer {

	public static void main(String[] args)
	{
		if(!start(args.length > 0 ? args[0] : null))
			System.exit(1);
	}

	/**
	 * Loads the config, follows the game servers and accepts clients. Returns false if the config
	 * is wrong or the client port cannot be bound.
	 */
	public static boolean start(String configPath)
	{
		if(!MasterConfig.loadConfigFromFile(configPath))
			return false;
		try
		{
			NioSocketAcceptor acceptor = new NioSocketAcceptor();
			acceptor.setReuseAddress(true);
			acceptor.getFilterChain().addLast("wscodec", new ProtocolCodecFilter(new WebSocketCodecFactory()));
			acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new WarpCodecFactory()));
			ClientHandler handler = new ClientHandler(acceptor);
			acceptor.setHandler(handler);
			acceptor.bind(new InetSocketAddress(MasterConfig.ListenPort));

			Runtime.getRuntime().addShutdownHook(new ShutdownHook());
			SessionManager.getInstance().addListener(handler);
			SessionManager.getInstance().boot();
			new Timer().schedule(new TimerTask() {
				@Override
				public void run()
				{
					SessionManager.getInstance().handleTimerTick(System.currentTimeMillis());
				}
			}, MasterConfig.TICK_INTERVAL, MasterConfig.TICK_INTERVAL);
			Util.logInfo("Master server started on port "+MasterConfig.ListenPort);
			return true;
		}catch(Exception e)
		{
			Util.logError("Error in starting master server "+e);
			return false;
		}
	}
}
