/*
 * Keeps one shared registry that maps a type string to the parser factory for that type. The
 * plugin loader fills it, and callers fetch the factory that matches a node's type.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;

import java.util.HashMap;
import java.util.Map;

public class RepoNodeExtensionManager {
	
	/**
	 * Created on the first call to getManager and reused after that.
	 */
	private static RepoNodeExtensionManager s_resourceManager = null;
	
	public static RepoNodeExtensionManager getManager() {
		if(s_resourceManager == null){
			s_resourceManager = new RepoNodeExtensionManager();
		}
		return s_resourceManager;
	}
		
	private final Map<String, IRepoNodeParserFactory> m_factories = new HashMap<String, IRepoNodeParserFactory>();

    /**
     * register a repo node  resource parser factory..
     */
    public void registerRepoNodeParserFactory(final IRepoNodeParserFactory factory) {
        // The factory is keyed by its own getType value in a HashMap, so registering a second
        // factory with the same type replaces the first.
        m_factories.put(factory.getType(), factory);
    }
    
    public IRepoNodeParserFactory getRepoNodeParserFactory(String type) {
    	// Returns null for a type that no factory has registered.
    	return m_factories.get(type);
    }
}
