/*
 * Serializes outgoing messages for a MINA session. encode passes a WebSocket handshake response
 * through unchanged. Any other message goes to buildWarpMessageBuffer, which picks a header layout
 * from getType() (response, update, otherwise request) and writes the header and then the payload.
 * The filled buffer is then flipped and wrapped as a WebSocketCodecPacket before being written.
 */
package com.beltenor.appwarp.server.transformer;

import com.beltenor.appwarp.server.master.util.Util;
import com.beltenor.appwarp.server.message.WarpMessageTypeCode;
import com.beltenor.appwarp.websocket.binary.WebSocketCodecPacket;
import com.beltenor.appwarp.websocket.binary.WebSocketHandShakeResponse;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class WarpMessageEncoder extends ProtocolEncoderAdapter
{
	 /**
	  * Called by MINA for each written object; every object that is not a handshake must be a
	  * WarpMessage, or the cast in buildWarpMessageBuffer throws ClassCastException.
	  */
	 public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception 
	 {
		Util.logInfo("WarpMessageEncoder: Thread " + Thread.currentThread().getId()+ " for remote " + session.getRemoteAddress().toString() );
		// Handshake responses are written as they are, skipping both the Warp header and the
		// WebSocket packet wrapping.
		if(message instanceof WebSocketHandShakeResponse) {
			Util.logInfo("sending websocket handshake response");
			out.write(message);
			return ;
		}
		IoBuffer outputBuffer = buildWarpMessageBuffer(message);
		// The builder leaves the position after the last byte; flip sets the limit to that length
		// and the position to zero, so buildPacket sees exactly the encoded message.
		outputBuffer.flip();
		WebSocketCodecPacket webSocketPacket = WebSocketCodecPacket.buildPacket(outputBuffer);
		out.write(webSocketPacket);
	 }	
	 
	 public static IoBuffer buildWarpMessageBuffer(Object message){
		 WarpMessage gameMessage = (WarpMessage)message;
			IoBuffer outputBuffer = null;
			// Example: a response with a 3-byte payload gets 9 + 3 = 12 bytes: type, request type,
			// result code, reserved, payload type, the int size, then the payload.
			if(gameMessage.getType() == WarpMessageTypeCode.RESPONSE){
			WarpResponseMessage response = (WarpResponseMessage)message;
			// header: five single bytes plus the int payload size
			int size = 9 + response.getPayLoadSize();
			outputBuffer = IoBuffer.allocate(size,false);
			// Auto-expand lets put grow the buffer instead of overflowing if the payload array is
			// longer than getPayLoadSize reports.
			outputBuffer.setAutoExpand(true);
			
			outputBuffer.put(WarpMessageTypeCode.RESPONSE);
			outputBuffer.put(response.getRequestType());
			outputBuffer.put(response.getResultCode());
			outputBuffer.put(response.getReserved());
			outputBuffer.put(response.getPayLoadType());
			outputBuffer.putInt(response.getPayLoadSize());
			outputBuffer.put(response.getPayLoad());
			}else if(gameMessage.getType() == WarpMessageTypeCode.UPDATE){
			WarpNotifyMessage notification = (WarpNotifyMessage)message;
			// header: four single bytes plus the int payload size
			int size = 8 + notification.getPayLoadSize();
			outputBuffer = IoBuffer.allocate(size,false);
			outputBuffer.setAutoExpand(true);
			
			outputBuffer.put(WarpMessageTypeCode.UPDATE);
			outputBuffer.put(notification.getUpdateType());
			outputBuffer.put(notification.getReserved());
			outputBuffer.put(notification.getPayLoadType());
			outputBuffer.putInt(notification.getPayLoadSize());
			outputBuffer.put(notification.getPayLoad());
			}else{
			// Any type other than RESPONSE or UPDATE is treated as a request.
			WarpRequestMessage request = (WarpRequestMessage)message;
			// The 16-byte request header matches what WarpRequestDecoder reads; a 10-byte payload
			// gives 16 + 10 = 26 bytes.
			int size = Constants.RequestHeaderSize + request.getPayLoadSize();
			outputBuffer = IoBuffer.allocate(size,false);
			outputBuffer.setAutoExpand(true);

			outputBuffer.put(WarpMessageTypeCode.REQUEST);
			outputBuffer.put(request.getRequestType());
			outputBuffer.putInt(request.getSessionId());
			outputBuffer.putInt(request.getRequestId());
			outputBuffer.put(request.getReserved());
			outputBuffer.put(request.getPayLoadType());
			outputBuffer.putInt(request.getPayLoadSize());
			outputBuffer.put(request.getPayLoad());
			}
			// The position sits at the end of the written data, so callers must flip before
			// reading, as encode does.
			return outputBuffer;
	 }
}
