/*
 * Reads an adapter session node and stores a session bucket in the context's internal objects,
 * keyed by the node's path. objectType picks a JMS, RV or RVCM bucket, and RV is used when the
 * type is missing or unknown. The configuration parser later finds these buckets by session id, so
 * session nodes have to be parsed before the adapter nodes that refer to them.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.generic;

import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.AbstractSessionPropertyBucket;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.JMSSession;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVCMSession;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor.RVSession;
import com.talnoro.tibco.nls.GHMessages;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.text.MessageFormat;

public class GenericAdaptorSessionParser implements IRepoNodeParser {

	public static final String SESSION_TYPE_JMS = "session.JMS";
	public static final String SESSION_TYPE_RV = "session.RV";
	public static final String SESSION_TYPE_RVCM = "session.RVCM";

	public GenericAdaptorSessionParser() {
	}

	@Override
	public void parse(final RepoNode node, final String repoNodePath,
			final RepoNodeParserContext context) throws Exception {
		try {
			RepoObjectNode objectData = context.getClient().getObjectData(node.getName(), true, null);
			String name = objectData.getRelativeName();
			Assoc adapterData = objectData.getData();

			Object object = adapterData.get("objectType");
			// RVSession is the default, so an unrecognised objectType still produces an RV session
			// bucket.
			AbstractSessionPropertyBucket session = new RVSession();
			if (SESSION_TYPE_JMS.equals(object)) {
				session = new JMSSession();
			} else if (SESSION_TYPE_RV.equals(object)) {
				session = new RVSession();
			} else if (SESSION_TYPE_RVCM.equals(object)) {
				session = new RVCMSession();
			}
			// The object's relative name is added before the data entries, each of which is copied
			// as a String.valueOf string.
			session.addProperties("name", name);
			int count = adapterData.getCount();
			for (int i = 0; i < count; i++) {
				AssocPair nth = adapterData.getNth(i);
				session.addProperties(nth.getName(), String.valueOf((Object) nth.getValue()));
			}
			// The path is the key that GenericAdaptorConfigurationParser matches against the
			// session ids listed under deployment/sessions/messaging.
			context.getInternalObjects().put(repoNodePath, session);
		}
		catch( Exception e ){
			// If parsing fails, no bucket is stored, so any configuration that refers to this
			// session will skip it.
			context.addMessage( repoNodePath, 2, MessageFormat.format(GHMessages.GenericAdaptorSessionParser_notParseGenericAdaptroSessionAt, repoNodePath) + e.getMessage(),e);
		}
	}
}
