/*
 * Extends IRoom with a current and next turn user, game start and stop, move updates and a
 * per-turn time limit.
 */
package com.beltenor.app42.server.idomain;

public interface ITurnBasedRoom extends IRoom {
	public IUser getTurnUser();
	public IUser getNextTurnUser();
	public boolean isGameStarted();
	public boolean setNextTurn(IUser user);
	public boolean startGame(String autoNext);
	public boolean stopGame(String notify);
	public boolean sendMoveUpdate(IUser sender, String moveData, String autoNext);
	/**
	 * Turn time is set in seconds.
	 */
	public void setTurnTime(int turnTimeInSec);
	public int getTurnTime();
	public long getCurrentTurnTimeRemaining();
}
