/** Stand-in for TIBCO EMS' TibjmsTopicConnectionFactory: see TibjmsConnectionFactory. */
package com.tibco.tibjms;

import java.util.Map;

public class TibjmsTopicConnectionFactory extends TibjmsConnectionFactory {
	public TibjmsTopicConnectionFactory(String url, String clientID, Map env) {
		super(url, clientID, env);
	}
}
