/*
 * Builds the sync results for one BW project. parse has a BWProjectInterpreter read the project
 * through the connection, then creates a RepoNodeParserContext that takes in the dependency
 * results and is itself returned as the result. Directories become grouping items first, through a
 * walk of the repository tree. Each node list from the interpreter then goes, in a fixed order, to
 * the parser factory registered for its resource type. Node parse failures and unsupported types
 * become messages on the context; interpreter failures and exceptions escaping the build steps
 * abort the run as SyncException.
 */
package com.talnoro.tibco.bw.synchronisation;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParser;
import com.talnoro.ghTester.synchronisation.model.SyncSourceParserContext;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.ghTester.synchronisation.model.exceptions.SyncException;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.bw.internal.parser.BWProjectInterpreter;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessSchemaSource;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.IRepoNodeParserFactory;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.TwoPassParser;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions.RepoNodeExtensionManager;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.files.IgnorePathFilter;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoDirNode;
import com.tibco.infra.repository.RepoNode;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;

public class BWSyncParser implements SyncSourceParser
{
	private final String m_syncSourceID;
	private final BWProjectConnection m_connection;
	/**
	 * Set by parse and read by the private helpers for createResource and getResourceName, so
	 * those helpers only work during a parse call.
	 */
	private SyncSourceParserContext m_adaptor;
	private final Logger m_logger;

	public BWSyncParser(String syncSourceID, BWProjectConnection connection) {
		m_logger = Logger.getLogger(BWSyncParser.class.getName());
		m_syncSourceID = syncSourceID;
		m_connection = connection;
	}

	/**
	 * Progress is reported as 20, 30 and 40 units, 90 in all: after reading the project, after the
	 * supporting resources, and after processes and services.
	 */
	@Override
	public SyncResults parse(SyncSourceParserContext adaptor, IProgressMonitor monitor, List<SyncResults> dependencies) throws SyncException {
		m_adaptor = adaptor;

		final BWProjectInterpreter interpreter= new BWProjectInterpreter(m_connection);
		try {
			interpreter.interpret();
		} catch (OperationFailedException e) {
			// A failed repository operation gets the dedicated connect message; any other failure
			// is wrapped as it is.
			throw new SyncException(m_syncSourceID, GHMessages.BWSyncParser_errorConnectBwProjException, e);
		}
		catch(Exception e) {
			throw new SyncException(m_syncSourceID, e);
		}
		monitor.worked(20);

		final RepoNodeParserContext context = new RepoNodeParserContext(m_connection, interpreter.getClient(), m_syncSourceID, m_adaptor);


		// Records the private-process schema source ID mapped from this sync source ID as affected
		// by this parse.
		context.addAffectedSchemaSource(SchemaSourceIDMapperRegistry.get(PrivateProcessSchemaSource.TYPE).getSchemaSourceID(m_syncSourceID));

		// Merged before any parsing, so lookups made by node parsers and by ResourceParsingUtils
		// also see items from dependency projects.
		context.mergeDependencies(dependencies);

		try
		{
			//This will create the Grouping resources
			X_processContainers(context, interpreter);

			// Resources get a first pass only; lists passed with true also get a second pass once
			// every node of that list has been parsed.
			X_buildUpSyncObjectsList(interpreter.getResources(), context, interpreter.getClient(), false);

			//these are parsed before the processes, which may reference them
			X_buildUpSyncObjectsList(interpreter.getADBAdaptors(), context, interpreter.getClient(), true);
			X_buildUpSyncObjectsList(interpreter.getAdaptorSessions(), context, interpreter.getClient(), false);
			X_buildUpSyncObjectsList(interpreter.getAdaptorEndpoints(), context, interpreter.getClient(), false);

			X_buildUpSyncObjectsList(interpreter.getAdaptors(), context, interpreter.getClient(), false);
			X_buildUpSyncObjectsList(interpreter.getVariablesFiles(), context, interpreter.getClient(), false);
			monitor.worked(30);

			//this builds up all the processes as resources
			X_buildUpSyncObjectsList(interpreter.getProcesses(), context, interpreter.getClient(), true);

			// Services are a separate batch after processes, so their second passes run only after
			// all process second passes.
			X_buildUpSyncObjectsList(interpreter.getServices(), context, interpreter.getClient(), true);

			monitor.worked(40);

			return context;
		}
		catch (Exception e) {
			throw new SyncException(m_syncSourceID, e);
		}
	}

	/**
	 * Picks a parser factory by the resource type part of each node's path and runs a fresh parser
	 * per node against the shared context. With secondPassProcess set, each parser whose first
	 * pass succeeded is kept with its node path; after the whole list, those that implement
	 * TwoPassParser get secondPassParse. The map is a HashMap keyed by parser instance, so second
	 * passes do not follow node order.
	 */
	private void X_buildUpSyncObjectsList(final List<RepoNode> parsedNodes, final RepoNodeParserContext context, final IRepoClient repoClient, boolean secondPassProcess)
	{
		final Map<IRepoNodeParser, String> secondPassParsersToPath = new HashMap<>();

		for(RepoNode e : parsedNodes) {
			RepoNode repoNode = e;
			final String repoNodePath = repoNode.getName().getPath();
			String repoNodeResourceType = BWUtils.getResourceTypePart(repoNodePath);

			m_logger.info(new StringBuilder().append("Parsing the node ").append(repoNodePath).append(" of type ").append(repoNodeResourceType).toString());

			final IRepoNodeParserFactory domainObjectParserFactory = RepoNodeExtensionManager.getManager().getRepoNodeParserFactory(repoNodeResourceType);

			if (domainObjectParserFactory != null) {
				m_logger.info(new StringBuilder().append("For the resource type ").append(repoNodeResourceType).append(" using factory ").	append(domainObjectParserFactory.getName()).toString());
				final IRepoNodeParser parser = domainObjectParserFactory.createParser();
				try {
					parser.parse(repoNode, repoNodePath, context);
					if(secondPassProcess) {
						secondPassParsersToPath.put(parser, repoNodePath);
					}
					continue;
				} catch (Exception e1) {
					// Filed under the sync source's resource name, joining the formatted file
					// error with the exception's own message; this node then gets no second pass.
					context.addMessage(m_adaptor.getResourceName(m_syncSourceID), 1, new StringBuilder().append(MessageFormat.format(GHMessages.BWSyncParser_fileParseErrorException, 
											BWUtils.getResourceNamePart(repoNodePath), repoNodeResourceType)).append(e1.getMessage()).toString(), e1);
				}

			} else {
				context.addMessage(m_adaptor.getResourceName(m_syncSourceID), 1, MessageFormat.format(GHMessages.BWSyncParser_fileNotSupported, BWUtils.getResourceNamePart(repoNodePath), repoNodeResourceType));
			}
		}

		if(secondPassProcess) {
			for(IRepoNodeParser parser : secondPassParsersToPath.keySet()) {
				if(parser instanceof TwoPassParser) {
					try {
						((TwoPassParser)parser).secondPassParse();
					} catch(Exception ex) {
						// Second-pass failures are filed under the node path instead, and the
						// remaining parsers still run.
						context.addMessage(secondPassParsersToPath.get(parser), 1, ex.getMessage());
					}
				}
			}
		}
	}


	/**
	 * Starts the directory walk at the node with ID 0, cast to RepoDirNode, with no logical
	 * parent.
	 */
	private void X_processContainers(final RepoNodeParserContext context, final BWProjectInterpreter interpreter) throws Exception  
	{
		final RepoDirNode repoNode = (RepoDirNode) interpreter.getClient().getNodeById(0);
		X_recursiveProcessContainers(context, interpreter, repoNode, null);
	}
	/**
	 * Creates one grouping item per directory and recurses into child directories with it as their
	 * logical parent, so the items mirror the folder tree. A directory with an empty path gets no
	 * item, but its children are still visited under the incoming parent. An early return skips
	 * the directory's whole subtree.
	 */
	private void X_recursiveProcessContainers(final RepoNodeParserContext context, final BWProjectInterpreter interpreter,  final RepoDirNode parent, SyncSourceItem logicalParent) throws Exception
	{
		if(!parent.getName().isPathEmpty())
		{
			if(parent.getParent() == null)
			{
				String name = BWUtils.getName(parent);
				// Only top-level directories with these names are excluded; a nested directory
				// with the same name is still processed.
				if(name.equals("tibco") || name.equals("AESchemas") ||name.equals("defaultVars")) return;
			}
			
			if(!IgnorePathFilter.INSTANCE.accept(parent.getName().getPath())) return;
			
			
			String logicalFullPath = BWUtils.createSignature(interpreter.getClient(), parent);
			String logicalType = "grouping_resource";

			// Directories for which the interpreter reports type 2 become service component items
			// instead of grouping items.
			if(interpreter.getDirectoryType(parent) == 2) {
				logicalType = "service_component_resource";
			}

			EditableResource edr = m_adaptor.createResource(logicalType);
			edr.setID(SyncUtils.generateUniqueID(m_syncSourceID, logicalFullPath, logicalType));
			String parentNodeLocation = parent.getName().getPath();
			SyncSourceItem folderItem = new SyncSourceItem(BWUtils.getName(parent), edr.getID(), m_syncSourceID, new String[]{parentNodeLocation}, logicalFullPath);
			folderItem.setTargetType(logicalType);

			// Registering the folder by repo node ID and by full path lets later node parsers find
			// it as their container.
			context.addLogicalItemToAllowFutureReferencing(logicalParent, folderItem, edr, parent);

			logicalParent = folderItem;

		}

		final Iterator<RepoNode> children = parent.getChildObjects(false, true);
		while(children.hasNext()) {
			RepoNode node = children.next();
			if(node instanceof RepoDirNode) {
				X_recursiveProcessContainers(context, interpreter, (RepoDirNode)node, logicalParent);
			}
		}
	}
}
