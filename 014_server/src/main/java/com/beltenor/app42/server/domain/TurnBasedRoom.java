/*
 * Runs a turn-based game in a room: it tracks whose turn it is by user name, whether a game is
 * running, and when the current turn began, and it passes turns in the order of the room's users
 * list. Client requests (move, start, stop, leave, history) and the server-side methods change
 * this state. Each request first asks a BaseTurnRoomAdaptor, whose HandlingResult can reject the
 * request or skip the built-in turn logic. The timer tick forces a turn change once turnExpireTime
 * seconds pass. Every turn change goes through fireMoveMadeNotify, which broadcasts it and records
 * it in a bounded history that the history request reads back. Moves are refused until a game has
 * been started.
 */
package com.beltenor.app42.server.domain;

import com.beltenor.app42.server.idomain.BaseTurnRoomAdaptor;
import com.beltenor.app42.server.idomain.HandlingResult;
import com.beltenor.app42.server.idomain.ITurnBasedRoom;
import com.beltenor.app42.server.idomain.IUser;
import com.beltenor.appwarp.server.transformer.WarpNotifyMessage;
import com.beltenor.appwarp.server.transformer.WarpRequestMessage;
import com.beltenor.appwarp.server.transformer.WarpResponseMessage;
import com.beltenor.app42.server.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.mina.core.session.IoSession;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnBasedRoom extends Room implements ITurnBasedRoom{
	

	/**
	 * Time the current turn began, in milliseconds. It is reset on each turn change and measured
	 * against by isTurnExpired and getCurrentTurnTimeRemaining.
	 */
	private long lastTurnStartTime;
	/**
	 * Turn length in seconds; both readers scale it to milliseconds.
	 */
	private int turnExpireTime;
	/**
	 * Name of the user whose turn it is, or "" for none. Users are matched to it by name, so it
	 * can name someone who has since left.
	 */
	private String turnUser;
	private boolean isGameActive=false;
	/**
	 * Recent moves, oldest first, trimmed by addMoveInHistory to at most maxHistorySize entries.
	 */
	private ArrayList<Move> historyList = new ArrayList<Move>();
	private int maxHistorySize = 10;
	/**
	 * Position that getNextTurn last handed the turn to. It is used when the previous holder is no
	 * longer in users.
	 */
	private int lastIndex = 0;
    
	
	/**
	 * Every turn room is attached to the zone's primary lobby. Because turnUser starts empty, the
	 * first start gives the turn to the first user in the list.
	 */
	TurnBasedRoom(String id,String name,int max,boolean isAdmin,HashMap<String,Object> properties,int time,Zone zone) {
		super(id,name,max,zone.getPrimaryLobby(),isAdmin,properties,zone);
		this.turnExpireTime = time;
		this.turnUser = "";
	}

	
	@Override
	public void handleTimerTick(long timeTick) {
		super.handleTimerTick(timeTick);
		
		// Nothing happens while no game is running, even if the time has passed.
		if(isTurnExpired(timeTick)&&isGameActive){
			HandlingResult result = new HandlingResult();
			try{
				// If the cast or the adaptor throws, the exception is swallowed and result keeps
				// its default, so the turn still passes.
				BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
				turnAdaptor.handleTurnExpired(getTurnUser(),result);
				zone.logWarning("result.doDefaultTurnLogic :::: "+result.doDefaultTurnLogic);
			}catch(Exception ex){}

			// The clock restarts even when the adaptor suppressed the default logic, so the next
			// expiry comes one full period later.
			lastTurnStartTime = timeTick;

			if(result.doDefaultTurnLogic){
				String nextTurn = getNextTurn(turnUser);
				zone.logWarning("turnUser :::: "+turnUser+" nextTurn :::: "+nextTurn);
				// The notify is sent before turnUser changes, so sender is the user who timed out,
				// and moveData is empty.
				fireMoveMadeNotify("",turnUser,nextTurn);//giving next turn
				turnUser = nextTurn;
			}
		}
	}

	protected boolean isTurnExpired(long ts){
		// With turnExpireTime 30 the limit is 30000 ms: 29999 ms elapsed is not expired, 30000 is.
		// A turn time of 0 makes every tick expire.
		if((ts-lastTurnStartTime)<(turnExpireTime*1000)){
			return false;
		}else{
			return true;
		}
	}



	/**
	 * Returns the name after lastSender in users, wrapping to the first. An empty lastSender gives
	 * the first user, and an empty room gives "". If lastSender has already been removed, the user
	 * now at lastIndex is chosen. Example: [A,B,C], B passes to C so lastIndex is 1+1=2; A then
	 * leaves, giving [B,C]; the lookup for A misses and index 2 is out of range, so it wraps to B.
	 */
	protected String getNextTurn(String lastSender) {

		if(users != null && users.size() > 0){
			
			if(lastSender.length()==0){
				return users.get(0).getName();
			}
	
				for(IUser user : users){
					
					if(user.getName().equals(lastSender)){
						int nextIndex = users.indexOf(user) + 1;
						if(nextIndex < users.size()){
							// Remembered so that, if the new holder leaves, the fallback below
							// lands on whoever moved into that slot.
							lastIndex = nextIndex;
							return (users.get(nextIndex).getName());
						}
						lastIndex = 0;
						return (users.get(0).getName());
					}
				}
				if(users.size()>0){
					if(lastIndex < users.size()){
							return (users.get(lastIndex).getName());
					}else{
						lastIndex = 0;
						return (users.get(lastIndex).getName());
					}
				}			
			}
			return "";
	}

	@Override
	protected void handleMoveRequest(IoSession session,WarpRequestMessage requestMsg,User user) {
		
		// Turn ownership is checked against the user stored on the session, and membership against
		// the user passed in.
		User sender = (User)session.getAttribute("user");
		
		// Answered with code 4 and no state change.
		if(!isGameActive||!turnUser.equals(sender.getName())||(users!=null&&!users.contains(user))){
			zone.logWarning("got out of turn request");
			WarpResponseMessage  response = Util.buildResponse(requestMsg,this,(byte)4,"out of turn request");			
			session.write(response);
			return;
		}

		try{
			// The payload is decoded with the default charset and must hold a string "moveData".
			// Bad JSON or a missing field ends in the JSONException handler below.
			JSONObject reqPayload = new JSONObject(new String(requestMsg.getPayLoad()));
			String moveData = reqPayload.getString("moveData");
			HandlingResult result = new HandlingResult();
			try{
				// With an adaptor that is not turn-aware, result stays at its default, so the move
				// is accepted with code 0.
				if(adaptor instanceof BaseTurnRoomAdaptor){
					BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
					turnAdaptor.handleMoveRequest(sender,moveData,result);
				}
			}catch(Exception ex){
				zone.logError("handleMoveRequest "+ex.toString());
				session.write(Util.buildResponse(requestMsg,this,(byte)4,"unable to handle move request"));
				return;
			}
			if(result.sendResponse){
				sender.sendMessage(Util.buildResponse(requestMsg,this,result.code,result.description));
			}

			// The turn moves only on success with default logic. turnUser is updated before the
			// notify so that nextTurn names the new holder.
			if(result.code == 0&&result.doDefaultTurnLogic){
				lastTurnStartTime = System.currentTimeMillis();
				turnUser =  getNextTurn(sender.getName());				
				fireMoveMadeNotify(moveData,sender.getName(),turnUser);
			}
		}catch(JSONException ex){
			zone.logError("unable to parse move request "+ex);
			WarpResponseMessage  response = Util.buildResponse(requestMsg,this,(byte)4,"unable to parse move request");			
			session.write(response);
		}
	}

	@Override
	protected void handleLeave(IoSession session, WarpRequestMessage request,User user) {
		// A user who is not in the room gets code 4 and nothing else changes.
		if(users !=null && !users.contains(user)){
			user.sendMessage(Util.buildResponse(request,this,(byte)4,""));
			return;
		}
		
		// The user is removed before the turn is passed, so the getNextTurn call below takes its
		// lastIndex fallback.
		removeUser(user,false);
		user.setLocation(null);//make user location null
		user.sendMessage(Util.buildResponse(request,this,(byte)0,""));
		WarpNotifyMessage notify = buildJoinLeaveNotify(user,false);
		broadcastMessage(notify);
		
		if(listeningLobby!=null){
			listeningLobby.broadcastMessage(notify);
		}
		
		//Remove user's owned properties
		if(removeLockProperties(user)){
			broadcastMessage(buildPropertyChangeNotify(user.getName()));
		}
		
		HandlingResult result = new HandlingResult();
		// A plain adaptor only gets onUserLeaveRequest, and result keeps its defaults, so the
		// built-in turn logic runs.
		if(adaptor instanceof BaseTurnRoomAdaptor){
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleUserLeavingTurnRoom(user,result);
		}else{
			adaptor.onUserLeaveRequest(user);
		}
		if(result.doDefaultTurnLogic){

			if(user.getName().equals(turnUser)){

				turnUser =  getNextTurn(user.getName());
				// When no game is running the turn still moves, but silently and without
				// restarting the clock.
				if(isGameActive){
					lastTurnStartTime = System.currentTimeMillis();
					fireMoveMadeNotify("",user.getName(),turnUser);
				}
			}
			// When the room becomes empty the game ends and the turn holder is cleared.
			if(users !=null && users.size()<=0){
				isGameActive = false;
				turnUser = "";
			}
		}
		
	}

	
	/**
	 * Sends {id, moveData, sender, nextTurn} to the room. If building the JSON fails, the move is
	 * neither recorded nor broadcast.
	 */
	protected void fireMoveMadeNotify(String moveData,String sender,String nexTurn){

		JSONObject objPayload = new JSONObject();

		try{
			objPayload.put("id",getId());
			objPayload.put("moveData",moveData);
			objPayload.put("sender",sender);
			objPayload.put("nextTurn",nexTurn);
		}catch(JSONException ex){
			zone.logError("fireMoveMadeNotify "+ex.toString());
			return;
		}

		addMoveInHistory(sender,moveData,nexTurn,System.currentTimeMillis());
		String strPayload = objPayload.toString();
		// The length is the byte count of the default-charset encoding, not the character count.
		WarpNotifyMessage notify = new WarpNotifyMessage((byte)13,(byte)2,(byte)0,(byte)2,strPayload.getBytes().length,strPayload.getBytes());
		
		broadcastMessage(notify);
	}


	@Override
	protected void handleStartGameRequest(IoSession session,WarpRequestMessage requestMsg,User user) {
		
		// Refused when a game is already running or the requester is not in the room.
		if(isGameActive||(users!=null&&users.indexOf(user)==-1)){
			zone.logWarning("already started or not in joined user");			
			user.sendMessage(Util.buildResponse(requestMsg,this,(byte)4,""));
			return;
		}
		
		HandlingResult result = new HandlingResult();
		// A failed cast or an adaptor exception is swallowed, so the default result lets the game
		// start.
		try{
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleStartGameRequest(user,result);
		}catch(Exception ex){}
		if(result.sendResponse){
			user.sendMessage(Util.buildResponse(requestMsg,this,result.code,result.description));
		}

		if(result.code == 0&&result.doDefaultTurnLogic){
			
			// An existing holder is kept, for example one chosen by setNextTurn or left over from
			// a stopped game. Only an empty one is replaced by the first user.
			if(turnUser.length() == 0){
				turnUser =  getNextTurn(turnUser);
			}
			isGameActive = true;
			lastTurnStartTime = System.currentTimeMillis();
		
			JSONObject objPayload = new JSONObject();
			try{
				objPayload.put("sender",user.getName());
				objPayload.put("id",getId());		
				objPayload.put("nextTurn",turnUser);
			}catch(JSONException ex){
				zone.logError("handleStartGameRequest "+ex.toString());
				return;
			}
			
			String strPayload = objPayload.toString();
			WarpNotifyMessage notify = new WarpNotifyMessage((byte)16,(byte)2,(byte)0,(byte)2,strPayload.getBytes().length,strPayload.getBytes());
			// fire gameStartNotification
			broadcastMessage(notify);
		}
	}

	@Override
	protected void handleUserSessionClosed(User user) {
		
		// The base room's handling runs first, then the adaptor is asked, with exceptions
		// swallowed.
		super.handleUserSessionClosed(user);
		
		HandlingResult result = new HandlingResult();
		try{
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			
			turnAdaptor.handleUserLeavingTurnRoom(user,result);
		}catch(Exception ex){}
		
		// The adaptor can take over the turn handling entirely by clearing doDefaultTurnLogic.
		if(!result.doDefaultTurnLogic){
			return;
		}
		
		// Unlike handleLeave, the empty-room check comes first, so no turn notify is sent when the
		// last user drops.
		if(users !=null && users.size()<=0){
			isGameActive = false;
			turnUser = "";
			return;
		}
		
		if(user.getName().equals(turnUser)){
			turnUser =  getNextTurn(user.getName());
			if(isGameActive){
				lastTurnStartTime = System.currentTimeMillis();
				fireMoveMadeNotify("",user.getName(),turnUser);
			}
		}
		
	}


	@Override
	protected void handleStopGameRequest(IoSession session,WarpRequestMessage requestMsg,User user) {
		
		// Refused when no game is running or the requester is not in the room.
		if(!isGameActive||(users!=null&&users.indexOf(user)==-1)){
			zone.logWarning("already stopped or not in joined user");
			user.sendMessage(Util.buildResponse(requestMsg,this,(byte)4,"already stopped or not in joined user"));
			return;
		}

		HandlingResult result = new HandlingResult();
		try{
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleStopGameRequest(user,result);
		}catch(Exception ex){}
		if(result.sendResponse){
			user.sendMessage(Util.buildResponse(requestMsg,this,result.code,result.description));
		}

		if(result.code == 0&&result.doDefaultTurnLogic){
			// turnUser is left as it is, so a later start resumes with the same holder.
			isGameActive = false;
			JSONObject objPayload = new JSONObject();

			try{
				objPayload.put("sender",user.getName());
				objPayload.put("id",getId());
			}catch(JSONException ex){
				zone.logError("handleStopGameRequest "+ex.toString());
				return;
			}

			String strPayload = objPayload.toString();
			WarpNotifyMessage notify = new WarpNotifyMessage((byte)17,(byte)2,(byte)0,(byte)2,strPayload.getBytes().length,strPayload.getBytes());
			//fire gameStoppedNotification
			broadcastMessage(notify);
		}
	}


	@Override
	protected synchronized void handleGetHistoryRequest(IoSession session, WarpRequestMessage requestMsg,User user) {
		String strPayload = "";
		JSONArray arrayResponse = new JSONArray();
			try{
				JSONObject reqPayload = new JSONObject(new String(requestMsg.getPayLoad()));
				// The payload must hold an integer "count".
				int number = reqPayload.getInt("count");
				
				if(historyList.size()>0){

					arrayResponse = new JSONArray();
					
					// Walks the newest count entries, oldest first. For example, size 10 and count
					// 3 gives indices 7, 8 and 9. Indices below 0 are skipped, so a count above
					// the size returns everything, and a count of 0 or less returns an empty
					// array.
					for(int i=historyList.size()-number;i < historyList.size();i++){
						
						if(i >= 0){
							JSONObject  object = new JSONObject();
							Move move =historyList.get(i);
							if(move!=null){
								object.put("id",getId());
								object.put("moveData",move.getData());
								object.put("sender",move.getName());
								object.put("nextTurn",move.getNextTurn());
								object.put("sentAt",move.getTime());
							}
							arrayResponse.put(object);
						}
					}							
				}
				
				JSONObject response = new JSONObject();
				response.put("history",arrayResponse);
				strPayload = response.toString();
				
			}catch(JSONException ex){
				zone.logError("unable to parse move request "+ex.getMessage());
				WarpResponseMessage  response = Util.buildResponse(requestMsg,this,(byte)4,"unable to parse move request");
				session.write(response);
				return;
			}
		
		// The reply is built directly with result code 0, carrying {"history":[...]}.
		WarpResponseMessage response = new WarpResponseMessage((byte)1,(byte)0,requestMsg.getRequestType(),(byte)0,(byte)2,strPayload.getBytes().length,strPayload.getBytes());
		user.sendMessage(response);
	}
	
	private synchronized void addMoveInHistory(String sender,String data,String nextTurn,long timeStamp){
		// Once full, the oldest entry is dropped before the new one is added, so only the latest
		// 10 moves remain.
		if(historyList.size() < maxHistorySize){
			historyList.add(new Move(sender,data, nextTurn, timeStamp));
		}else{
			historyList.remove(0);
			historyList.add(new Move(sender, data, nextTurn, timeStamp));
		}
	}
	
	
	@Override
	public IUser getTurnUser() {
		
		// Linear search by name. It returns null when no one holds the turn or the holder has
		// left.
		if(users != null){
			for(int i = 0; i<users.size();i++){
				if(users.get(i).getName().equals(turnUser)){
					return users.get(i);
				}
			}			
		}
		return null;
	}


	/**
	 * Mirrors getNextTurn but leaves turnUser alone. It only writes lastIndex when it resets an
	 * out-of-range value to 0.
	 */
	@Override
	public IUser getNextTurnUser() {		
	
		if(users == null){
			return null;			
		}
		
		if(turnUser.length()<=0){
			if(users.size() > 0){
				return (users.get(0));
			}
			return null;
		}
			
			for(int i = 0; i<users.size();i++){
				if(users.get(i).getName().equals(turnUser)){
					int nextIndex = users.indexOf(users.get(i)) + 1;
					if(nextIndex < users.size()){
						return (users.get(nextIndex));
					}
						return (users.get(0));
				}
		}
		
			if(users.size() > 0){
				if(lastIndex < users.size()){
					return (users.get(lastIndex));
				}else{
					lastIndex = 0;
					return users.get(lastIndex);
				}
			}			
			return null;
	}


	@Override
	public boolean sendMoveUpdate(IUser nextTurnUser,String data,String sender) {

		// A move driven by server code: it needs a running game and a nextTurnUser in the room,
		// and it does not check that sender holds the turn.
		if(!isGameActive||(users!=null&&!users.contains(nextTurnUser))){
			zone.logWarning("out of turn request");	
			return false;
		}

		String nextTurn = nextTurnUser.getName();
		fireMoveMadeNotify(data,sender,nextTurn);
		lastTurnStartTime = System.currentTimeMillis();
		turnUser = nextTurn;
		return true;
	}


	@Override
	public void setTurnTime(int time) {
		// Applies to the turn already in progress, because expiry is computed from this value at
		// each check.
		this.turnExpireTime = time;
	}


	@Override
	public boolean startGame(String sender) {

		// Unlike handleStartGameRequest, no adaptor is asked and the sender's membership is not
		// checked. An empty room is refused.
		if(isGameActive||(users!=null&&users.size()<=0)){
			return false;
		}

		isGameActive = true;
		lastTurnStartTime = System.currentTimeMillis();
		JSONObject objPayload = new JSONObject();
		try{
			objPayload.put("sender",sender);
			objPayload.put("id",getId());

			if(turnUser.length() == 0){
				turnUser =  getNextTurn(turnUser);
			}

			objPayload.put("nextTurn",turnUser);
		}catch(JSONException ex){
			zone.logError("StartGameRequest "+ex.toString());
			return false;
		}

		String strPayload = objPayload.toString();
		WarpNotifyMessage notify = new WarpNotifyMessage((byte)16,(byte)2,(byte)0,(byte)2,strPayload.getBytes().length,strPayload.getBytes());
		//fire gameStartNotification
		broadcastMessage(notify);

		return true;
	}


	@Override
	public boolean stopGame(String sender) {

		// No membership check is made, and turnUser is kept for a later start.
		if(!isGameActive){
			zone.logWarning("already stopped");
			return false;
		}

		isGameActive = false;
		JSONObject objPayload = new JSONObject();
		try{
			objPayload.put("sender",sender);
			objPayload.put("id",getId());
		}catch(JSONException ex){
			zone.logError("StopGameRequest "+ex.toString());
			return false;
		}

		String strPayload = objPayload.toString();
		WarpNotifyMessage notify = new WarpNotifyMessage((byte)17,(byte)2,(byte)0,(byte)2,strPayload.getBytes().length,strPayload.getBytes());
		//fire gameStoppedNotification
		broadcastMessage(notify);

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
	public long getCurrentTurnTimeRemaining(){
		if(!isGameActive){
			return -1;
		}else{
			long time = System.currentTimeMillis();
			// The answer is in whole seconds, using integer division. With a 30-second turn and
			// 12500 ms elapsed it gives 30-12=18. It can go negative between expiry and the next
			// timer tick.
			return turnExpireTime-((time-lastTurnStartTime)/1000);
		}
	}

	@Override
	public boolean setNextTurn(IUser nextTurn){
		// Only the name changes: the clock is not restarted, nothing is broadcast, and it works
		// whether or not a game is running.
		if(users!=null&&!users.contains(nextTurn)){
			return false;
		}
		turnUser = nextTurn.getName();
		return true;
	}


	/**
	 * One history entry, as returned by the history request.
	 */
	class Move{
		String sender;
		String data ;
		String nextTurn;
		long sentAt;
		
		Move(String sender,String data,String nextTurn,long sentAt){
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

}
