package com.talnoro.tibco.bw.synchronisation.resourceparsing;

/**
 * This factory interface must be implemented by providers who will then be able to parse
 * a type 
 * @see com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions.RepoNodeExtensionManager
 */
public interface IRepoNodeParserFactory
{
	/**
	 * @return the type this parser operates on
	 */
	public abstract String getType();

	/**
	 * Gets the name of this parser
	 * @return	the name of the parser
	 */
	public abstract String getName();

	/**
	 * Creates a new instance of the parser
	 * @return	a new instance of the parser
	 */
	public abstract IRepoNodeParser createParser();
}
