/** Stand-in for TIBCO EMS' TibjmsQueueConnectionFactory: see TibjmsConnectionFactory (it serves topics as well, as the code's watch connection needs). */
package com.tibco.tibjms;

import java.util.Map;

public class TibjmsQueueConnectionFactory extends TibjmsConnectionFactory {
	public TibjmsQueueConnectionFactory(String url, String clientID, Map env) {
		super(url, clientID, env);
	}
}
