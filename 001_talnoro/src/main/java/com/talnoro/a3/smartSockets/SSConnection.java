package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.utils.throwable.GHException;
import com.smartsockets.TipcException;
import com.smartsockets.TipcMsg;

/**
 * Defines a <code>SS</code> connection to a server, across which message can be sent.
 *
 */
interface SSConnection {

	/**
	   * Initialise this connection.
	   * @throws GHException 
	   */
	  public void initialise() throws GHException;

	  /**
	   * Get debug information.
	   * @return A string containing any debug information for this connection.
	   */
	  public String getDebugInfo();
	  
	/**
	 * Query the state of the connection
	 * @return Returns true if connected to the server, false otherwise.
	 */
	public boolean isConnected();
		
	/**
	   * Close the connection.
	   */
	  public void destroy();
	  
	  /**
	   * Start listening to messages on the specified subject and conforming to the given message type. 
	   * If the message type is an <B>empty string</B> then any message will be delivered to the listener. 
	   * @param listener The listener to deliver the message to
	   * @param subject The subject to listen on for messages
	   * @param msgType The message type that the listener is interested in or empty
	   * @param formatter The message formatter used for incoming messages
	   * @throws GHException if the listener can't be started
	   */
	  public void addListener(TransportListener listener, String subject, String msgType, MessageFormatter formatter) throws GHException;
	  
	  /**
	   * Remove the listener from this connection.
	   * @param listener The listener to remove.
	   */
	  public void removeListener(TransportListener listener);
	  
	  /**
	   * Send a message.
	   * @param message The message to send
	   * @throws TipcException 
	   */
	  public void send(TipcMsg message) throws TipcException;
	  
	  /**
	   * Get the total number of listeners that are registered on this connection.
	   * @return The number of listeners
	   */
	  public int getListenerCount();
}
