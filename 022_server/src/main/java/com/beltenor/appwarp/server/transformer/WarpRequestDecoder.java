/*
 * Reassembles incoming request frames from the byte stream. MINA's cumulative decoder keeps unread
 * bytes between reads and calls doDecode. doDecode parses a 16-byte header, checks that the whole
 * payload has arrived and emits a WarpRequestMessage. Incomplete data is left in place, except on
 * connectionless transports, where it is dropped.
 */
package com.beltenor.appwarp.server.transformer;

import com.beltenor.appwarp.server.master.util.Util;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class WarpRequestDecoder extends CumulativeProtocolDecoder 
{
  protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)  throws Exception 
  {
  	// Returning false with nothing buffered tells the cumulative decoder to wait for more data.
  	if(!in.hasRemaining())
  	{
 			return false;
  	}
  	else
  	{
  		return tryRawSocketDecode(session,in, out);
  	}
  }
  
	private boolean tryRawSocketDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out)
		throws Exception {
		boolean connectionless = session.getTransportMetadata().isConnectionless();
		boolean decoded = false;
		// The start offset is kept so a partial frame can be rewound and read again whole later.
		int start = in.position();
		
		WarpRequestMessage requestMessage = null;
		if(in.limit() - start >= Constants.RequestHeaderSize)
		{
			byte messageType  = in.get();
			byte requestType  = in.get();
			int sessionId = in.getInt();
			int requestId = in.getInt();
			byte reserved = in.get();
			byte payloadType = in.get();
			
			int payloadSize = in.getInt();
			Util.logInfo("WarpRequestDecoder: Size of the Payload " + payloadSize);
			
			// A negative size cannot describe a payload and would fail the array allocation below,
			// so the frame is rejected.
			if(payloadSize < 0)
			{
				throw new ProtocolDecoderException("Invalid payload size: " + payloadSize);
			}
			
			// The long arithmetic keeps 16 plus a size near Integer.MAX_VALUE from wrapping
			// negative. Example: 30 buffered bytes with a 10-byte payload need 26, so the frame
			// decodes and 4 bytes stay for the next call.
			if((long)(in.limit() - start) >= (long)Constants.RequestHeaderSize + payloadSize)
			{
				byte[] payLoadBytes = new byte[payloadSize];
				in.get(payLoadBytes);
				requestMessage = new WarpRequestMessage(messageType, requestType, sessionId, requestId, reserved, payloadType, payloadSize, payLoadBytes);
				decoded = true;
			}
			else
			{
				Util.logInfo("Not Ready ***");
				// Rewind past the header so it stays in the accumulated buffer until the payload
				// is complete.
				in.position(start);
			}
		}
		else
		{
			Util.logInfo("WarpRequestDecoder: Not enough bytes to parse header");
		}
		
		if(decoded)
		{
			out.write(requestMessage);
		}
		
		if(connectionless)
		{
			// Each datagram is handled on its own, so leftover or partial bytes are discarded
			// rather than kept for the next packet.
			in.position(in.limit()); //shoveling in udp.
		}	
		// True asks MINA to decode again if bytes remain; on UDP the buffer is already empty, so
		// decoding stops.
		return decoded||connectionless;
	}
}
