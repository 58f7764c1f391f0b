package com.talnoro.tibco.bw.synchronisation.resourceparsing;

/**
 * This extends {@link IRepoNodeParser} with a second pass parse.
 * The second pass runs after the first pass has been done on all nodes of a batch,
 * so it can perform actions that depend on the other resources existing.
 */
public interface TwoPassParser extends IRepoNodeParser
{
	/**
	 * Called at most once per parser, only for batches flagged for a second pass and only when the
	 * first parse succeeded. Exceptions become messages.
	 */
	public void secondPassParse() throws Exception;
}
