/*
 * Registers every entry of a substvar repository node as an environment property. Each entry's
 * name gets a prefix derived from the node path. The value comes from the client's global variable
 * lookup on that prefixed name, not from the node data.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.variables;

import com.talnoro.ghTester.environment.model.EnvironmentProperty;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

public class SubstvarParser implements IRepoNodeParser {

	public SubstvarParser() {
	}

	@Override
	public void parse(RepoNode parent, String repoNodePath, RepoNodeParserContext context) throws Exception {

		// Register each global variable of the substvar node as an environment property
		
		try {
			// The prefix is computed once from the node path and prepended to every entry name
			// before the value lookup.
			String prefix = BWUtils.getVariablePrefix(repoNodePath);

			RepoObjectNode objectData = context.getClient().getObjectData(parent.getName(), true, null);
			Assoc assoc = objectData.getData();
			int count = assoc.getCount();
			// Each entry's value is cast to an Assoc with a "name" key; an entry of another type
			// throws ClassCastException, which leaves parse.
			for (int i = 0; i < count; i++) {
				AssocPair pair = assoc.getNth(i);
				Assoc globalVar = (Assoc) pair.getValue();
				String varName = (String) globalVar.get("name");
				varName = prefix + varName;
				// The lookup uses the full prefixed name.
				String varValue = context.getClient().getGlobalVar(varName);
				
				context.addEnvironmentVariable(new EnvironmentProperty(varName, varValue, ""), false);
			}
		} catch (Exception e) {
			throw e;
		}
	}

}
