/*
 * Empty default hooks on BaseRoomAdaptor for turn-game events: start, stop, moves, a user leaving
 * and turn expiry; each also receives a HandlingResult.
 */
package com.beltenor.app42.server.idomain;

public class BaseTurnRoomAdaptor extends BaseRoomAdaptor {
	public void handleStartGameRequest(IUser turn, HandlingResult result) {
	}

	public void handleStopGameRequest(IUser turn, HandlingResult result) {
	}

	public void handleMoveRequest(IUser turn, String moveData, HandlingResult result) {
	}

	public void handleUserLeavingTurnRoom(IUser leavingUser, HandlingResult result) {
	}

	public void handleTurnExpired(IUser turn, HandlingResult result) {
	}
}
