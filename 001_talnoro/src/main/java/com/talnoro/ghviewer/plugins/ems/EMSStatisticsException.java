package com.talnoro.ghviewer.plugins.ems;

/**
 * If an error occurs with the statistics then this exception will be thrown.
 */
public class EMSStatisticsException extends Exception 
{
	/**
	 * Callers log this message at FINER and skip the current poll.
	 */
	public EMSStatisticsException(String message) 
	{
		super(message);
	}		
}
