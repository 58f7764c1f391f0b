/*
 * Keeps one lazily created GenericApplication per application ID, reached through a single eagerly
 * built instance. Callers register a factory under an ID. The first getGenericApplication or
 * getPrefixes call on that entry creates the application, tries to start its adapter and records
 * the folder prefixes of its class names. getInstanceClosestMatch uses those prefixes to pick an
 * ID for an incoming message, and removal stops the adapter. The map is guarded by its own lock
 * and each entry by its own monitor, always taken in that order.
 */
package com.talnoro.tibco.ae.application;

import com.talnoro.a3.tibco.aeutils.sdk.GenericApplication;
import com.talnoro.tibco.nls.GHMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public final class GenericApplicationManager {
	private final Logger m_logger = Logger.getLogger(GenericApplicationManager.class.getName());
	private final Map<String, GenAppContainer> m_apps = new HashMap<String, GenAppContainer>();

	private static GenericApplicationManager m_instance = new GenericApplicationManager();
	
	private GenericApplicationManager() {
	}
	
	public static GenericApplicationManager getInstance() {
		return m_instance;
	}
	
	public void addGenericApplicationFactory(String applicationID, GenericApplicationFactory factory){
		synchronized (m_apps) {
			// A second registration under an ID that already exists is ignored, so the first
			// factory stays in use.
			if(!m_apps.containsKey(applicationID)) {
				m_apps.put(applicationID,  new GenAppContainer(applicationID, factory));
			}
		}
	}

	public void removeGenericApplicationFactory(String applicationID) throws Exception {
		synchronized (m_apps) {
			if(!m_apps.containsKey(applicationID)) {
				throw new Exception(MessageFormat.format(GHMessages.GenericApplicationManager_genericAppNotExist1, applicationID));
			}
			GenAppContainer remove = m_apps.remove(applicationID);
			// dispose stops the adapter only if the application was ever created.
			remove.dispose();
		}
	}
	
	/**
	 * Returns the first entry whose prefixes contain every requested prefix, else the first key
	 * seen, or null if nothing is registered. HashMap order is not insertion order, and an empty
	 * list matches the first entry. Asking each entry for its prefixes may create and start that
	 * application while the map lock is held, blocking every other manager call.
	 */
	public String getInstanceClosestMatch(List<String> prefixes) {
		String firstFound = null;
		synchronized (m_apps) {
			for (Iterator<Map.Entry<String, GenAppContainer>> iterator = m_apps.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry<String, GenAppContainer> genAppContainer = iterator.next();
				if(firstFound == null) {
					firstFound = genAppContainer.getKey();
				}
				
				List<String> appPrefixes = genAppContainer.getValue().getPrefixes();
				
				if(appPrefixes.containsAll(prefixes)) {
					return genAppContainer.getKey();
				}
			}
			
			return firstFound;
		}
	}
	
	public GenericApplication getGenericApplication(String applicationID) throws Exception {
		synchronized (m_apps) {
			if(!m_apps.containsKey(applicationID)) {
				throw new Exception(MessageFormat.format(GHMessages.GenericApplicationManager_genericAppNotExist2, applicationID));
			}
			return m_apps.get(applicationID).getGenericApp();
		}
	}
	
	private class GenAppContainer {
		private final GenericApplicationFactory m_factory;
		private final List<String> m_prefixes;
		private GenericApplication m_genApp;
		private final String m_applicationID;
		
		public GenAppContainer(String applicationID, GenericApplicationFactory factory) {
			m_applicationID = applicationID;
			m_factory = factory;
			m_prefixes = new ArrayList<String>();
		}
		
		public synchronized void dispose() throws Exception {
			if(m_genApp != null) {
				m_genApp.stopAdapter();	
			}
		}
		
		public synchronized GenericApplication getGenericApp() throws Exception {
			if (m_genApp == null) {
				X_initApp();
			}
			
			return m_genApp;
		}
		
		public synchronized List<String> getPrefixes() {
			//prefixes are lazily instantiated
			if(m_genApp == null) {
				//a failure here is only logged; the current prefixes are returned
				try {
					X_initApp();
				} catch (Exception e) {
					m_logger.info("Could not generate the prefixes for the Generic Application " + m_applicationID + " " + e.getMessage());
				}
			}
			// The live list is returned, not a copy; it is empty if creation failed, and creation
			// is tried again on the next call.
			return m_prefixes;
		}

		private void X_initApp() throws Exception {
			// m_genApp is set before the adapter start and the class scan, so a failure after this
			// point is not retried and leaves the prefixes as far as they were scanned.
			m_genApp = m_factory.createInstance();

			//only start the adapter if it is not already running
			if(!m_genApp.isStarted()) {
				try {
					m_genApp.startAdapter();
				} catch (Exception e) {
					m_logger.info("Got the Generic Application " + m_applicationID + " but cound not start the adapter: " + e.getMessage());
				}
			}

			m_logger.info("Building classes for the Generic Application " + m_applicationID);
			
			Enumeration classNames = m_genApp.getClassRegistry().getClassNames();
			while (classNames != null && classNames.hasMoreElements()) {
				Object object = classNames.nextElement();
				m_logger.info("Found class " + object);
				
				// The prefix is everything before the last slash, so class
				// /tibco/public/class/ae/sample/Order yields /tibco/public/class/ae/sample. Names
				// without a slash add nothing, and repeated prefixes are kept.
				int indexOf = ((String) object).lastIndexOf("/");
				if (indexOf != -1) {
					String prefix = ((String) object).substring(0, indexOf);
					m_prefixes.add(prefix);
					m_logger.info("Adding prefix " + prefix);
				}
			}
		}
	}
}
