/*
 * Contract for parsing one repository node, at a given path, into the shared context.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing;

import com.tibco.infra.repository.RepoNode;

public interface IRepoNodeParser
{
	public abstract void parse(RepoNode repoNode, String targetPath, RepoNodeParserContext context) throws Exception;
}
