package com.beltenor.app42.gaming.multiplayer.client.listener;

/**
 * Fields declared in an interface are implicitly public, static and final, so each filter name is
 * a compile-time constant copied into every class that reads it, and changing a value needs those
 * classes rebuilt too. Each value spells its own field name. The interface declares no methods, so
 * implementing it only brings these constants into scope.
 */
public interface BaseListener 
{
    /**
     * A constant string which is useful to identify action filter when we are looking for listener
     * depending on the action we are waiting for. This filter is useful when app wants to hear of some connection events
     */
	public String CONNECTION = "CONNECTION";
	
	/**
	 * A constant string which is useful to identify action filter when we are looking for listener
	 * depending on the action we are waiting for. This filter is useful when app wants to hear of some Zone specific events
     */
	public String ZONE       = "ZONE";
	
	/**
	 * A constant string which is useful to identify action filter when we are looking for listener
	 * depending on the action we are waiting for. This filter is useful when app wants to hear of some Lobby specific events
	 */
	public String LOBBY      = "LOBBY";
	
	/**
	 * A constant string which is useful to identify action filter when we are looking for listener
	 * depending on the action we are waiting for. This filter is useful when app wants to hear of some Room specific events 
	 */
	public String ROOM       = "ROOM";
	
	/**
	 * A constant string which is useful to identify action filter when we are looking for listener
	 * depending on the action we are waiting for. This filter is useful when app wants to hear of some chatRoom specific events 
	 */
	public String CHAT       = "CHAT";
	
	/**
	 * A constant string which is useful to identify action filter when we are looking for listener
	 * depending on the action we are waiting for. This Filter is useful when app wants to hear of update events
	 */
	public String UPDATE     = "UPDATE";
	
	/**
	 * A constant string which is useful to identify action filter when we are looking for listener
	 * depending on the action we are waiting for. This filter is useful when app wants to hear of notification events
	 */
	public String NOTIFY     = "NOTIFY";
	
	
}
