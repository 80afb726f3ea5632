/*
 * Adds turn order to a Room. Once a game is started, the turn passes through users in list order,
 * wrapping from the last user back to the first. Moves from the current turn holder go to the
 * BaseTurnRoomAdaptor, are broadcast as notifications and are kept in a bounded history. Timer
 * ticks pass the turn on when turnExpireTime seconds have gone by. Each hook hands the adaptor a
 * HandlingResult whose code and doDefaultTurnLogic decide whether the default turn logic runs. The
 * handlers share isGameActive, turnUser and lastTurnStartTime.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.app42.server.idomain.BaseTurnRoomAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.ITurnBasedRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.app42.server.transformer.WarpNotifyMessage;
import com.beltenor.app42.server.transformer.WarpRequestMessage;
import com.beltenor.app42.server.transformer.WarpResponseMessage;
import com.beltenor.app42.server.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnBasedRoom extends Room implements ITurnBasedRoom  {
	
	 /**
	  * Measured in seconds, while timestamps are in milliseconds, hence the factor 1000 in
	  * isTurnExpired.
	  */
	 private int turnExpireTime;
	 /**
	  * Holds the holder's name rather than the user, with "" meaning nobody. getTurnUser resolves
	  * it against users.
	  */
	 private String turnUser;
	 private boolean isGameActive = false;
	 /**
	  * A millisecond timestamp, reset whenever the turn changes or a game starts.
	  */
	 private long lastTurnStartTime;
	 /**
	  * Ordered oldest first and capped at maxHistorySize by addMoveInHistory.
	  */
	 private ArrayList<Move> historyList = new ArrayList<Move>();
	 private int maxHistorySize = 10;
	
	 TurnBasedRoom(String id, String name, int max,boolean isAdmin, HashMap<String, Object> properties, int time, Zone zone){
		 super(id, name, max, null, isAdmin, properties,zone);
		 this.turnExpireTime = time;
		 turnUser = "";
	}
	
	 @Override
	 public void handleTimerTick(long lastInvokeTime){
		 super.handleTimerTick(lastInvokeTime);
		 // Acts only while a game is active. Exceptions from the adaptor are swallowed, so the
		 // result keeps its defaults.
		 if(isTurnExpired(lastInvokeTime) && isGameActive){
			 HandlingResult result = new HandlingResult();
			 try{
				 BaseTurnRoomAdaptor turnAdaptor = ((BaseTurnRoomAdaptor)adaptor);
				 turnAdaptor.handleTurnExpired(this.getTurnUser(), result);
			 }catch(Exception err){}
			
			 // Reset even when the adaptor suppresses the default logic, so the next expiry comes
			 // one full period later.
			 lastTurnStartTime = lastInvokeTime;
			 // The expired holder appears as sender with empty moveData, and the turn moves on.
			 if(result.doDefaultTurnLogic){
	        	String nextTurn = getNextTurn(turnUser);	  
	        	fireMoveMadeNotify("",turnUser,nextTurn);
	        	turnUser = nextTurn;
			 }
		 }		 	
	 }
	 
	 protected boolean isTurnExpired(long time){
		// With 30 seconds and a turn started at 1000 ms, a tick at 30999 gives 29999 < 30000, so
		// the turn is not expired; a tick at 31000 is.
		if(time - lastTurnStartTime < turnExpireTime * 1000) return false;
		return true;
	}
	 
	 /**
	  * An empty lastSender gives the first user, and a name not in users gives "". With users
	  * [a,b,c] and lastSender c, nextIndex 3 equals the size, so the turn wraps to a.
	  */
	 protected String getNextTurn(String lastSender){
		 if(users.size()>0){
			 if(lastSender.length()==0){
				return users.get(0).getName();
			 }
			 else{
				 for(IUser user : users){
					 if(user.getName().equals(lastSender)){
						 int nextIndex = users.indexOf(user)+1;
						 if(nextIndex<users.size())
							 return users.get(nextIndex).getName();
						 else
							 return users.get(0).getName();
					 }
				 }
			 }
		 }
			return "";
	 }
	 
	 @Override
	 protected void handleMoveRequest(IoSession session, WarpRequestMessage request,User user){	 
			// The turn check uses the session's user, while membership is checked on the user
			// parameter.
			User sender = (User)session.getAttribute("user");
			if(isGameActive && turnUser.equals(sender.getName()) && (users.contains(user))){
				try{
					// The payload must be JSON with a string "moveData". A missing key throws
					// JSONException and the sender gets code 4.
					JSONObject reqPayload = new JSONObject(new  String(request.getPayLoad()));
					String moveData = reqPayload.getString("moveData");
					HandlingResult result = new HandlingResult(); 
					
					 try{
						 BaseTurnRoomAdaptor turnAdaptor = ((BaseTurnRoomAdaptor)adaptor);
						 turnAdaptor.handleMoveRequest(sender, moveData, result);
					 }catch(Exception err){} 
					 if(result.sendResponse){
						 WarpResponseMessage response = Util.buildResponse(request,this,result.code,result.description);						
						 sender.sendMessage(response);
					 }
					// The turn advances before the notify, so the notify carries the new holder.
					if(result.code==0 && result.doDefaultTurnLogic){
						this.lastTurnStartTime = System.currentTimeMillis();
						turnUser = getNextTurn(sender.getName());
						fireMoveMadeNotify(moveData, sender.getName(), turnUser);
					}
						
				}
				catch(JSONException ex){
					zone.logError("unable to parse move request "+	ex);
					WarpResponseMessage response = Util.buildResponse(request, this,(byte)4 , "unable to parse move request");
					session.write(response);
				}
			}
			else{
				// Also reached when the game is inactive or the user is not a member.
				zone.logWarning("got out of turn request");
				WarpResponseMessage response = Util.buildResponse(request, this,(byte)4 , "out of turn request");
				session.write(response);
			}
	} 
	 
	@Override
	protected void handleLeave(IoSession session, WarpRequestMessage request,User user){

		if(users.contains(user)){
			// Computed before removeUser, because getNextTurn searches users for the leaving name
			// and would return "" after removal.
			String nextTurn = getNextTurn(user.getName());
			removeUser(user,false);
			user.setLocation(null);
			WarpResponseMessage response = Util.buildResponse(request, this,(byte)0, ""); 
			user.sendMessage(response);
			WarpNotifyMessage notify = this.buildJoinLeaveNotify(user, false);
			this.broadcastMessage(notify);
			if(listeningLobby!=null){
				listeningLobby.broadcastMessage(notify);
			}
			if(this.removeLockProperties(user)){
				this.broadcastMessage(buildPropertyChangeNotify(user.getName()));
			}
			
			HandlingResult result = new HandlingResult();
			// Other adaptors get only the plain leave callback, and result keeps its defaults.
			if(adaptor instanceof BaseTurnRoomAdaptor){
				BaseTurnRoomAdaptor turnAdaptor = ((BaseTurnRoomAdaptor)adaptor);
				turnAdaptor.handleUserLeavingTurnRoom(user, result);
			}else{
				adaptor.onUserLeaveRequest(user); 
			}
			
			if(result.doDefaultTurnLogic){
				// Only a departing turn holder passes the turn on.
				if(user.getName().equals(turnUser)){
					turnUser = nextTurn;
					if(isGameActive){
						this.lastTurnStartTime = System.currentTimeMillis();
						fireMoveMadeNotify("",user.getName(),turnUser);
					}
				}
				// An empty room ends the game and clears the turn.
				if(users.size()<=0){
					isGameActive = false;
					turnUser = "";
				}
			}
		}
		else{
			user.sendMessage(Util.buildResponse(request, this, (byte)4, ""));
		}
	}

	protected void fireMoveMadeNotify(String moveData, String sender, String next){
		JSONObject objPayload = new JSONObject(); 
		try{
			objPayload.put("id", this.getId());
			objPayload.put("moveData", moveData);
			objPayload.put("sender", sender);
			objPayload.put("nextTurn", next);
		}
		catch(JSONException ex ){
			zone.logError("fireMoveMadeNotify "+ex.toString());
			return;
		}
		// Expirations and departures are recorded too, with empty moveData.
		addMoveInHistory(sender, moveData, next, System.currentTimeMillis());
		
		String strPayload = objPayload.toString();
		WarpNotifyMessage  notify = new WarpNotifyMessage((byte)13,
				  (byte)2,
				  (byte)0,
				  (byte)2, 
				  strPayload.getBytes().length,
				  strPayload.getBytes());
		this.broadcastMessage(notify);
	}   
	
	@Override
	protected void handleStartGameRequest(IoSession session, WarpRequestMessage request,User user){
		if(!isGameActive && users.indexOf(user)!=-1){
			
			HandlingResult result = new HandlingResult();
			 try{
				 BaseTurnRoomAdaptor turnAdaptor = ((BaseTurnRoomAdaptor)adaptor);
				 turnAdaptor.handleStartGameRequest(user,result);
			 }catch(Exception err){} 
			 if(result.sendResponse){
				 WarpResponseMessage response = Util.buildResponse(request,this,result.code,result.description);						
				 user.sendMessage(response);
			 }
			if(result.code==0 && result.doDefaultTurnLogic){
				// Keeps a holder chosen earlier through setNextTurn; otherwise the turn starts
				// with the first user.
				if(turnUser.length()<=0)
					turnUser = this.getNextTurn(turnUser);
				this.isGameActive = true;
				this.lastTurnStartTime = System.currentTimeMillis();
				JSONObject objPayload = new JSONObject(); 
				try{
					objPayload.put("sender", user.getName());
	   				objPayload.put("id", this.getId());
	   				objPayload.put("nextTurn", turnUser);
				}
				catch(JSONException ex ){
					zone.logError("handleStartGameRequest " +ex.toString());
					return;
				}
				String strPayload = objPayload.toString();
		         WarpNotifyMessage  notify = new WarpNotifyMessage((byte)16,
							  (byte)2,
							  (byte)0,
							  (byte)2, 
							  strPayload.getBytes().length,
							  strPayload.getBytes());
				 this.broadcastMessage(notify);
			}
		}
		else{
			zone.logWarning("already started or not in joined user");
			user.sendMessage(Util.buildResponse(request, this, (byte)4, ""));
		}
	}
	
	@Override
	protected void handleUserSessionClosed(User user){
		// Computed before the superclass handler runs, so the lookup sees users as they were on
		// entry.
		String nextTurn = getNextTurn(user.getName());
		super.handleUserSessionClosed(user);
		HandlingResult result = new HandlingResult();
		try{
			 BaseTurnRoomAdaptor turnAdaptor = ((BaseTurnRoomAdaptor)adaptor);
			 turnAdaptor.handleUserLeavingTurnRoom(user, result);
		}catch(Exception err){}
		// When the adaptor opts out, the empty-room reset is skipped as well.
		if(!result.doDefaultTurnLogic){
			return;
		}
		if(users.size()<=0){
			isGameActive = false;
			turnUser = "";
			return;
		}
		if(user.getName().equals(turnUser)){
			turnUser = nextTurn;
			if(isGameActive){
				this.lastTurnStartTime = System.currentTimeMillis();
				fireMoveMadeNotify("",user.getName(),turnUser);
			}
		}
	}
	
	@Override
	protected void handleStopGameRequest(IoSession session, WarpRequestMessage request,User user){
		if(isGameActive && users.indexOf(user)!=-1){
				
			HandlingResult result = new HandlingResult();
			 try{
				 BaseTurnRoomAdaptor turnAdaptor = ((BaseTurnRoomAdaptor)adaptor);
				 turnAdaptor.handleStopGameRequest(user,result);
			 }catch(Exception err){} 
			 if(result.sendResponse){
				 WarpResponseMessage response = Util.buildResponse(request,this,result.code,result.description);						
				 user.sendMessage(response);
			 }
			if(result.code==0 && result.doDefaultTurnLogic){
					isGameActive = false;
					JSONObject objPayload = new JSONObject(); 
					try{
						objPayload.put("sender", user.getName());
	   				objPayload.put("id", this.getId());
					}
					catch(JSONException ex ){
						zone.logError("handleStopGameRequest " +ex.toString());
						return;
					}
					String strPayload = objPayload.toString();
			         WarpNotifyMessage  notify = new WarpNotifyMessage((byte)17,
								  (byte)2,
								  (byte)0,
								  (byte)2, 
								  strPayload.getBytes().length,
								  strPayload.getBytes());
					 this.broadcastMessage(notify);
			}
			return;
		}
		else{
				zone.logWarning("already stopped or not in joined user");
				user.sendMessage(Util.buildResponse(request, this, (byte)4, "already stopped or not in joined user"));
		}  
	}
	
	/*
	 * Replies with the most recent moves from the room's move history.
	 */
	@Override
	protected synchronized void handleGetHistoryRequest(IoSession session, WarpRequestMessage request,User user){
		int number = 0;
		String strPayload = "";
		JSONArray arrayResponse = new JSONArray();
		try{

			JSONObject reqPayload = new JSONObject(new  String(request.getPayLoad()));
			// A missing or non-integer "count" throws JSONException, which sends code 4.
			number = reqPayload.getInt("count");
			if(historyList.size()>0){
					arrayResponse = new JSONArray();
					// Starts count entries from the end and skips negative indices. With 10 moves
					// and count 3, i runs 7..9; with count 15, indices -5..-1 are skipped and all
					// 10 moves return. A count of 0 or less returns an empty array.
					for (int i = historyList.size()-number; i < historyList.size(); i++) {
						if (i >= 0) {
							JSONObject object = new JSONObject();
							TurnBasedRoom.Move move = historyList.get(i);
							if (move != null) {
								object.put("id", this.getId());
								object.put("moveData", move.getData());
								object.put("sender", move.getName());
								object.put("nextTurn", move.getNextTurn());
								object.put("sentAt", move.getTime());
							}
							arrayResponse.put(object);
						}
				}
			}
			JSONObject response = new JSONObject();
			response.put("history", arrayResponse);
			strPayload = response.toString();
 						
		}catch(JSONException ex){
			zone.logError("unable to parse move request "+	ex.getMessage());
			WarpResponseMessage response = Util.buildResponse(request, this,(byte)4 , "unable to parse move request");
			session.write(response);
			return;
		}
		
		// Always sent with code 0 once the payload is built.
		WarpResponseMessage response = new WarpResponseMessage((byte)1, 
				 (byte)0,request.getRequestType(),
				 (byte)0,(byte)2,strPayload.getBytes().length, strPayload.getBytes());
		user.sendMessage(response);
	}
	
	/**
	 * Snapshot of one broadcast move, including who holds the turn after it.
	 */
	class Move{
		String sender;
		String data;
		String nextTurn;
		long sentAt;

		
		Move(String sender, String data, String nextTurn, long sentAt){
			this.sender = sender;
			this.sentAt = sentAt;
			this.data = data;
			this.nextTurn = nextTurn;
		}
		
		String getName(){
			return sender;
		}
		
		String getNextTurn(){
			return nextTurn;
		}
		
		long getTime(){
			return sentAt;
		}
		
		String getData(){
			return data;
		}
	}

	/**
	 * Once the list holds maxHistorySize entries, the oldest is dropped before adding. At size 10,
	 * removing index 0 and appending keeps the size at 10.
	 */
	private synchronized void addMoveInHistory(String sender,String data, String nextTurn, long timeStamp){
		if(historyList.size() < maxHistorySize){
			historyList.add(new Move(sender, data, nextTurn, timeStamp));
		}else {
			//remove 1st and add
			historyList.remove(0);
			historyList.add(new Move(sender, data, nextTurn, timeStamp));
		}
	}
	
	@Override
	public IUser getTurnUser() {
		// Returns null when turnUser is empty or its holder is no longer in users.
		for(int i=0; i<users.size(); i++){
			if(users.get(i).getName().equals(turnUser))
				return users.get(i);
		}
		return null;
	}
	
	@Override
	public IUser getNextTurnUser() {
		 // Returns the member named turnUser, as getTurnUser does. When turnUser is empty it
		 // returns the first user instead.
		 if(turnUser.length()<=0){
			if(users.size()>0){
				return users.get(0);
			}else{
				return null;
			}
		 }else{
			for(int i=0; i<users.size(); i++){
				if(users.get(i).getName().equals(turnUser))
					return users.get(i);
			} 
		 }
		 return null;
	}

	@Override
	public boolean sendMoveUpdate(IUser nextTurnUser, String moveData, String sender) {
		// Checks only that a game is active and that nextTurnUser is a member. The sender is not
		// checked against the current holder.
		if(isGameActive  && (users.contains(nextTurnUser))){	
			String nextTurn = nextTurnUser.getName();
			fireMoveMadeNotify(moveData, sender, nextTurn);
			this.lastTurnStartTime = System.currentTimeMillis();
			turnUser = nextTurn;
		}
		else{
			zone.logWarning("out of turn request");
			return false;
		}
		return true; 
	}


	@Override
	public void setTurnTime(int seconds) {
		// isTurnExpired reads this field on every tick, so a change applies to the turn already
		// running.
		this.turnExpireTime = seconds;
	} 


	@Override
	public boolean startGame(String senderName) {
		// Unlike handleStartGameRequest, this path does not consult the adaptor.
		if(!isGameActive && users.size() > 0){
			this.isGameActive = true;
			this.lastTurnStartTime = System.currentTimeMillis();
			JSONObject objPayload = new JSONObject(); 
			try{
				objPayload.put("sender", senderName);
				objPayload.put("id", this.getId());
				if(turnUser.length()<=0)
					turnUser = this.getNextTurn(turnUser);
				
				objPayload.put("nextTurn", turnUser);
			}
			catch(JSONException ex ){
				zone.logError("StartGameRequest " +ex.toString());
				return false;
			}
			String strPayload = objPayload.toString();
	         WarpNotifyMessage  notify = new WarpNotifyMessage((byte)16,
						  (byte)2,
						  (byte)0,
						  (byte)2, 
						  strPayload.getBytes().length,
						  strPayload.getBytes());
			 this.broadcastMessage(notify);
			 return true;
		}
		return false;
	}

	@Override
	public boolean stopGame(String senderName) {
		// The notify is sent and true is returned only when a game was actually running.
		if(!isGameActive ){
			zone.logWarning("already stopped");
			return false;
		}
		isGameActive = false;
		JSONObject objPayload = new JSONObject(); 
		try{
			objPayload.put("sender", senderName);
			objPayload.put("id", this.getId());
		}
		catch(JSONException ex ){
			zone.logError("StopGameRequest " +ex.toString());
			return false;
		}
		String strPayload = objPayload.toString();
		WarpNotifyMessage  notify = new WarpNotifyMessage((byte)17,
			  (byte)2,
			  (byte)0,
			  (byte)2, 
			  strPayload.getBytes().length,
			  strPayload.getBytes());
		this.broadcastMessage(notify); 
		return true;
	}

	@Override
	public boolean isGameStarted() {
		return isGameActive;
	}

	@Override
	public int getTurnTime() {
		return turnExpireTime;
	}

	@Override
	public boolean isTurnBased() {
		return true;
	}

	@Override
	public long getCurrentTurnTimeRemaining() {
		if(!isGameActive) return -1;
		
		long time = System.currentTimeMillis();
		// Integer division counts whole elapsed seconds: a 30 second turn with 12500 ms elapsed
		// leaves 30 - 12 = 18. The result goes negative if the expiry tick has not yet run.
		return turnExpireTime - (time - lastTurnStartTime)/1000;
	}
	
	@Override
	public boolean setNextTurn(IUser nextTurnUser) {
		// Does not reset lastTurnStartTime or send a notify. The new holder gets only what remains
		// of the current period.
		if(users.contains(nextTurnUser)){	
			turnUser = nextTurnUser.getName();
		}
		else
			return false;
		return true; 
	}
}
