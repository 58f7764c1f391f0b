/*
 * Registers the JMS application properties parser under the type key "sharedjmsapp" with a
 * localised display name, and creates a new parser on each call.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.jms;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.nls.GHMessages;

public class JMSAppPropertiesParserFactory implements IRepoNodeParserFactory {

	@Override
	public IRepoNodeParser createParser() {
		return new JMSAppPropertiesParser();
	}

	@Override
	public String getName() {
		return GHMessages.JMSAppPropertiesParserFactory_jmsAppProperties;
	}

	@Override
	public String getType() {
		return "sharedjmsapp"; //$NON-NLS-1$
	}

}
