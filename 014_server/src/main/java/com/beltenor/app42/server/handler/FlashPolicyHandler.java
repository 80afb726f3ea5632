/*
 * The request text is built up in the session attribute "request" across reads until the tag
 * appears, so a tag split over packets is still found. The reply ends with a NUL byte, and its
 * port comes from AppConfig.ListenPort.
 */
package com.beltenor.app42.server.handler;

import com.beltenor.app42.server.AppConfig;
import com.beltenor.app42.server.util.Util;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

/**
 * Answers a Flash player's "<policy-file-request/>" with a cross-domain policy that allows the
 * game port, then closes the connection.
 */
public class FlashPolicyHandler extends IoHandlerAdapter {

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		IoBuffer in = (IoBuffer) message;
		byte[] bytes = new byte[in.remaining()];
		in.get(bytes);
		StringBuilder received = (StringBuilder) session.getAttribute("request", new StringBuilder());
		received.append(new String(bytes, "US-ASCII"));
		session.setAttribute("request", received);
		if (received.indexOf("<policy-file-request/>") >= 0) {
			String policy = "<?xml version=\"1.0\"?><cross-domain-policy>"
					+ "<allow-access-from domain=\"*\" to-ports=\"" + AppConfig.ListenPort + "\"/>"
					+ "</cross-domain-policy>\0";
			session.write(IoBuffer.wrap(policy.getBytes("US-ASCII")));
			// close(false) lets the policy write flush before the connection closes.
			session.close(false);
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		Util.logWarning("FlashPolicyHandler " + cause);
		// Any error closes the session at once, without flushing.
		session.close(true);
	}
}
