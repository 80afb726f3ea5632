/*
 * Runs a turn-based game inside a room: it tracks whose turn it is by name, when that turn began,
 * whether the game is active, and the most recent moves. Client requests (move, start, stop,
 * leave, history) go through the room's adaptor, cast to BaseTurnRoomAdaptor, which fills a
 * HandlingResult; the default turn logic runs only when that result allows it. Server code can
 * also drive the game directly through startGame, stopGame, sendMoveUpdate and setNextTurn. Turn
 * order follows the order of the users list and wraps from the last user to the first. The timer
 * tick moves the turn on once the turn time has run out, and each move notification that is built
 * is also stored in the bounded history.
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

public class TurnBasedRoom extends Room implements ITurnBasedRoom
{
	/**
	 * Millisecond timestamp of when the current turn began; compared against turnExpireTime to
	 * detect expiry.
	 */
	private long lastTurnStartTime;
	private boolean isGameActive = false;
	
	/**
	 * Turn length in seconds; it is converted to milliseconds when checked.
	 */
	private int turnExpireTime;
	/**
	 * Name of the user whose turn it is. It is the empty string before a first turn is chosen or
	 * after the room empties, and it is matched against user names, not user objects.
	 */
	private String turnUser;
	/**
	 * Cap on historyList; once it is reached, the oldest move is dropped for each new one.
	 */
	private int maxHistorySize;
	
	private ArrayList<Move> historyList = new ArrayList<Move>();
	
	TurnBasedRoom(String id, String name, int max, boolean isAdmin, HashMap<String, Object> properties, int time, Zone zone){
		super(id, name, max, zone.getPrimaryLobby(), isAdmin, properties, zone);
		maxHistorySize = 10;
		turnExpireTime = time;		
		//If game is not started then make turn user blank. On start logic will start
		turnUser = "";
	}
	
	@Override
	public void handleTimerTick(long time) {
		super.handleTimerTick(time);
		// Expiry is checked on every tick but only acts while the game is active.
		if(isTurnExpired(time) && isGameActive){
			HandlingResult result = new HandlingResult();
			try {
				BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
				turnAdaptor.handleTurnExpired(this.getTurnUser(),result);
			}catch(Exception e){
				
			}
			// The turn clock restarts even when the adaptor suppresses the default logic, so the
			// next expiry callback comes only after another full turn time.
			lastTurnStartTime = time;
			if(result.doDefaultTurnLogic)
			{
				String nextTurn = this.getNextTurn(turnUser);
				// An expired turn is announced as a move with empty data, sent by the user who
				// timed out.
				fireMoveMadeNotify("", turnUser, nextTurn);
				turnUser = nextTurn;
			}
		}
	}
	
	/**
	 * Example: with turnExpireTime 30 and lastTurnStartTime 1000, the turn is expired from time
	 * 31000 on, because 31000 - 1000 is not below 30000.
	 */
	protected boolean isTurnExpired(long time){
		if(time - lastTurnStartTime < turnExpireTime * 1000){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Returns the name that follows lastSender in users order, wrapping around; an empty
	 * lastSender gives the first user. Example with users [a, b, c]: b gives c and c gives a. A
	 * name not in the room, or an empty room, gives the empty string.
	 */
	protected String getNextTurn(String lastSender){
		if(users.size() > 0){
			if(lastSender.length() == 0){
				return users.get(0).getName();
			}else{
				for(IUser user: users){
					if(user.getName().equals(lastSender)){
						int indiIndex = users.indexOf(user);
						int nextIndex = indiIndex + 1; 
						if(nextIndex < users.size()){
							return users.get(nextIndex).getName();
						}else{
							return users.get(0).getName();
						}
					}
				}
			}
		}
		return "";
	}
	
	@Override
	protected void handleMoveRequest(IoSession session, WarpRequestMessage request, User user){
		User sender = (User) session.getAttribute("user");
		// The turn is checked against the session's own user, while membership is checked against
		// the user argument. An inactive game or either check failing gets code 4 written to the
		// session.
		if(!isGameActive || !turnUser.equals(sender.getName()) || !users.contains(user)){
			zone.logWarning("got out of turn request");
			WarpResponseMessage response = Util.buildResponse(request, this, (byte)4, "out of turn request");
			session.write(response);
			return;
		}
		try{
			// The payload must be JSON with a moveData string; otherwise the JSONException branch
			// replies with code 4.
			JSONObject reqPayload = new JSONObject( new String(request.getPayLoad()) );
			String moveData = reqPayload.getString("moveData");
			HandlingResult result = new HandlingResult();
			try {
				BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
				turnAdaptor.handleMoveRequest(sender, moveData,result);
			}catch(Exception e){
				
			}
			// The adaptor decides whether a response is sent, and with which code and description.
			if(result.sendResponse)
				sender.sendMessage(Util.buildResponse(request, this, result.code, result.description));
			// The turn advances only on a zero result code with default logic allowed; the clock
			// restarts before the next user is chosen and announced.
			if(result.code == 0 && result.doDefaultTurnLogic){
				lastTurnStartTime = System.currentTimeMillis();
				turnUser = getNextTurn(sender.getName());
				fireMoveMadeNotify(moveData, sender.getName(), turnUser);
			}
		}catch(JSONException ex){			
			zone.logError("unable to parse move request " + ex);
			WarpResponseMessage response = Util.buildResponse(request, this, (byte)4, "unable to parse move request");
			session.write(response);
		}
	}
	
	@Override
	protected void handleLeave(IoSession session, WarpRequestMessage request, User user){
		if(!users.contains(user)){
			WarpResponseMessage response = Util.buildResponse(request, this, (byte)4, "");
			user.sendMessage(response);
			return;
		}
		
		// The next turn is computed before the user is removed, because getNextTurn finds the
		// leaver by position in users.
		String nextTurn = getNextTurn(user.getName());
		removeUser(user, false);
		user.setLocation(null);
		WarpResponseMessage response = Util.buildResponse(request, this, (byte)0, "");
		user.sendMessage(response);
		
		WarpNotifyMessage leaveMsg = buildJoinLeaveNotify(user, false);
		broadcastMessage(leaveMsg);
		
		if(listeningLobby != null){
			listeningLobby.broadcastMessage(leaveMsg);
		}
		
		// Property locks held by the leaver are cleared; a property change is broadcast only when
		// that call returns true.
		boolean isNotifyRequired = removeLockProperties(user);
		if(isNotifyRequired){
			WarpNotifyMessage notifyObject = buildPropertyChangeNotify(user.getName());
			broadcastMessage(notifyObject);
		}
		
		HandlingResult result = new HandlingResult();
		// Non-turn adaptors get the plain leave callback, and the fresh HandlingResult, which that
		// branch never passes on, then decides whether the default turn logic runs.
		if(adaptor instanceof BaseTurnRoomAdaptor)
		{
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleUserLeavingTurnRoom(user,result);
		}else {
			adaptor.onUserLeaveRequest(user);
		}
		if(!result.doDefaultTurnLogic)
			return;
			
		// If the leaver held the turn, it passes to the next user computed earlier; the clock
		// reset and notification happen only while the game is active.
		if(user.getName().equals(turnUser)){
			turnUser = nextTurn;
			if(isGameActive){
				lastTurnStartTime = System.currentTimeMillis();
				fireMoveMadeNotify("", user.getName(), turnUser);
			}
		}
		// An empty room ends the game and clears the turn, so the next start begins again with the
		// first user.
		if(users.size() <= 0){
			isGameActive =false;
			turnUser = "";
		}
	}

	/**
	 * Builds the move JSON (room id, move data, sender, next turn), records it in history and
	 * broadcasts it to the room. If the JSON cannot be built, the error is logged and both the
	 * history entry and the broadcast are skipped.
	 */
	protected void fireMoveMadeNotify(String moveData, String sender, String nexTurn){
		String strPayload = "";
		JSONObject objPayload = new JSONObject();
		try {
				objPayload.put("id", this.getId());
				objPayload.put("moveData", moveData);
				objPayload.put("sender", sender);
				objPayload.put("nextTurn", nexTurn);
		} catch (JSONException ex) {
			zone.logError("fireMoveMadeNotify " + ex.toString());
			return;
		}
		addMoveInHistory(sender, moveData,nexTurn,System.currentTimeMillis());
		strPayload= objPayload.toString();		
		WarpNotifyMessage responseMsg = new WarpNotifyMessage((byte)13, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		broadcastMessage(responseMsg);
	}
	
	@Override
	protected void handleStartGameRequest(IoSession session, WarpRequestMessage request, User user){
		// Rejected with code 4 when a game is already running or the requester is not in the room.
		if(isGameActive || users.indexOf(user) == -1){
			zone.logWarning("already started or not in joined user");
			WarpResponseMessage response = Util.buildResponse(request, this, (byte)4, "");
			user.sendMessage(response);
			return;
		}
		HandlingResult result = new HandlingResult();
		try {
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleStartGameRequest(user,result);
		}catch(Exception e){
			
		}
		if(result.sendResponse)
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		
		// The default start logic needs both a zero code and doDefaultTurnLogic.
		if(result.code != 0 || !result.doDefaultTurnLogic)
			return;
		
		// A turn set earlier, for example through setNextTurn, is kept; only an empty turn falls
		// back to the first user.
		if(turnUser.length() <= 0){
			turnUser = getNextTurn(turnUser);
		}		
		isGameActive = true;
		lastTurnStartTime = System.currentTimeMillis();

		String strPayload = "";
		JSONObject objPayload = new JSONObject();
		try {
				objPayload.put("sender", user.getName());
				objPayload.put("id", this.getId());
				objPayload.put("nextTurn", turnUser);
		} catch (JSONException ex) {
			zone.logError("handleStartGameRequest " + ex.toString());
			return;
		}
		strPayload= objPayload.toString();
		
		WarpNotifyMessage responseMsg = new WarpNotifyMessage((byte)16, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		broadcastMessage(responseMsg);
	}
	
	@Override
	protected void handleUserSessionClosed(User user){
		// Computed before the superclass removes the user, for the same reason as in handleLeave.
		String nextTurn = getNextTurn(user.getName());
		super.handleUserSessionClosed(user);
		HandlingResult result = new HandlingResult();
		try {
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleUserLeavingTurnRoom(user,result);
		}catch(Exception e){
			
		}
		if(!result.doDefaultTurnLogic)
			return;
		
		// Unlike handleLeave, an empty room returns here before any turn hand-off.
		if(users.size() <= 0){
			isGameActive =false;
			turnUser = "";
			return;
		}
			
		if(user.getName().equals(turnUser)){
			turnUser = nextTurn;
			if(isGameActive){
				lastTurnStartTime = System.currentTimeMillis();
				fireMoveMadeNotify("", user.getName(), turnUser);
			}
		}
		
	}
	
	@Override
	protected void handleStopGameRequest(IoSession session, WarpRequestMessage request, User user)
	{
		// Stopping requires a running game and a requester who is in the room.
		if(!isGameActive || users.indexOf(user) == -1){
			zone.logWarning("already stopped or not in joined user");
			WarpResponseMessage response = Util.buildResponse(request, this, (byte)4, "already stopped or not in joined user");
			user.sendMessage(response);
			return;
		}
		HandlingResult result = new HandlingResult();
		try {
			BaseTurnRoomAdaptor turnAdaptor = (BaseTurnRoomAdaptor)adaptor;
			turnAdaptor.handleStopGameRequest(user,result);
		}catch(Exception e){
			
		}
		if(result.sendResponse)
			user.sendMessage(Util.buildResponse(request, this, result.code, result.description));
		
		if(result.code != 0 || !result.doDefaultTurnLogic)
			return;
		
		// Stopping leaves turnUser and the history unchanged, so a later start keeps the same turn
		// holder.
		isGameActive = false;

		String strPayload = "";
		JSONObject objPayload = new JSONObject();
		try {
				objPayload.put("sender", user.getName());
				objPayload.put("id", this.getId());
		} catch (JSONException ex) {
			zone.logError("handleStopGameRequest " + ex.toString());
			return;
		}
		strPayload= objPayload.toString();
		
		WarpNotifyMessage responseMsg = new WarpNotifyMessage((byte)17, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		broadcastMessage(responseMsg);
	}
	
	@Override
	protected synchronized void handleGetHistoryRequest(IoSession session, WarpRequestMessage request, User user){
		String strPayload = "";
		JSONArray arrayResponse= new JSONArray();
		try {
			JSONObject reqPayload = new JSONObject( new String(request.getPayLoad()) );
			int number = reqPayload.getInt("count");
			if(historyList.size() > 0){
				arrayResponse = new JSONArray();
				// Starts count entries from the end and skips negative indexes. Example: with 10
				// stored moves, count 3 reads indexes 7 to 9 and count 15 reads all 10. A count of
				// zero or less gives an empty array.
				for(int i = (historyList.size() - number); i < historyList.size(); i++){
					if(i >= 0){
					    JSONObject object = new JSONObject();						
						Move move = historyList.get(i);
						if(move != null){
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
			JSONObject response= new JSONObject();
			response.put("history", arrayResponse);
			strPayload= response.toString();
		}catch(JSONException ex){			
			zone.logError("unable to parse move request " + ex.getMessage());
			WarpResponseMessage response = Util.buildResponse(request, this, (byte)4, "unable to parse move request");
			session.write(response);
			return;
		}
		
		// Success goes to the user object, while the parse errors above are written to the session
		// directly.
		WarpResponseMessage response= new WarpResponseMessage((byte)1, (byte)0, request.getRequestType(), (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		user.sendMessage(response);
	}
	
	/**
	 * Synchronized like handleGetHistoryRequest, so a history read never interleaves with the
	 * drop-then-add here.
	 */
	private synchronized void addMoveInHistory(String sender, String data, String nextTurn, long timeStamp)
	{
		if(historyList.size() < maxHistorySize){
			historyList.add(new Move(sender, data, nextTurn, timeStamp));
		}else{
			historyList.remove(0);
			historyList.add(new Move(sender, data, nextTurn, timeStamp));
		}
	}

	@Override
	public IUser getTurnUser() {
		for(int i = 0; i < users.size();  i++){
			if(users.get(i).getName().equals(turnUser)){
				return users.get(i);
			}
		}
		return null;
	}

	@Override
	public IUser getNextTurnUser() {
		if(turnUser.length() <= 0){
			if(users.size() > 0){
				return users.get(0);
			}
			return null;
		}
		for(int i = 0; i < users.size();  i++){
			if(users.get(i).getName().equals(turnUser)){
				return users.get(i);
			}
		}
		
		return null;
	}

	@Override
	public boolean sendMoveUpdate(IUser nextTurnUser, String moveData, String sender) {
		if(!isGameActive || !users.contains(nextTurnUser)){
			zone.logWarning("out of turn request");
			return false;
		}
		String nextTurn = nextTurnUser.getName();
		fireMoveMadeNotify(moveData, sender, nextTurn);
		lastTurnStartTime = System.currentTimeMillis();
		turnUser = nextTurn;
		return true;
	}

	@Override
	public void setTurnTime(int seconds) {
		// Takes effect at the next expiry check, measured from the current turn's start rather
		// than from this call.
		turnExpireTime = seconds;
	}

	@Override
	public boolean startGame(String senderName) {
		// Server-side start that skips the adaptor; it fails if a game is already running or the
		// room is empty.
		if(isGameActive || users.size() <= 0){
			return false;
		}
		isGameActive = true;
		lastTurnStartTime = System.currentTimeMillis();
		JSONObject objPayload = new JSONObject();
		try {
				objPayload.put("sender", senderName);
				objPayload.put("id", this.getId());
				if(turnUser.length() <= 0){
					turnUser = getNextTurn(turnUser);
				}
				objPayload.put("nextTurn", turnUser);
		} catch (JSONException ex) {
			zone.logError("StartGameRequest " + ex.toString());
			return false;
		}
		String strPayload = objPayload.toString();
		WarpNotifyMessage responseMsg = new WarpNotifyMessage((byte)16, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		broadcastMessage(responseMsg);
		return true;
	}

	@Override
	public boolean stopGame(String senderName) {
		// Server-side stop that skips the adaptor and does not check room membership.
		if(!isGameActive){
			zone.logWarning("already stopped");
			return false;
		}
		isGameActive = false;
		String strPayload = "";
		JSONObject objPayload = new JSONObject();
		try {
				objPayload.put("sender", senderName);
				objPayload.put("id", this.getId());
		} catch (JSONException ex) {
			zone.logError("StopGameRequest " + ex.toString());
			return false;
		}
		strPayload= objPayload.toString();
		WarpNotifyMessage responseMsg = new WarpNotifyMessage((byte)17, (byte)2, (byte)0, (byte)2, strPayload.getBytes().length, strPayload.getBytes());
		broadcastMessage(responseMsg);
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
	
	/**
	 * One recorded move notification; as an inner class, each instance belongs to its room.
	 */
	class Move
	{
		String sender;
		String data;
		String nextTurn;
		long sentAt;
		Move(String sender, String data, String nextTurn,long sentAt)
		{
			this.sender= sender;
			this.sentAt = sentAt;
			this.data= data;
			this.nextTurn= nextTurn;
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

	@Override
	public long getCurrentTurnTimeRemaining() {
		if(!isGameActive){
			return -1;
		}
		long time = System.currentTimeMillis();
		long elapsed = (time - lastTurnStartTime)/1000;
		return turnExpireTime - elapsed;
	}

	@Override
	public boolean setNextTurn(IUser nextTurn) {
		if(!users.contains(nextTurn)){
			return false;
		}
		turnUser = nextTurn.getName();
		return true;
	}
}
