/*
 * Builds a map from each activity in a project's BusinessWorks process files to the flow result it
 * is expected to end with. It walks the repository tree from node 0 and parses each process file's
 * XML with ProcessDefaultHandler. An activity is marked OK when some transition leaves it and
 * ERROR otherwise. The executor overload runs that synchronous scan as a Future, held in a
 * reference-counted provider keyed by Config. The two-argument overload opens the connection and
 * client, and the private overload recurses into one shared TreeMap.
 */
package com.talnoro.tibco.bw.reporting;

import com.talnoro.config.Config;
import com.talnoro.ghTester.results.model.CoveragePersister;
import com.talnoro.lang.Provider;
import com.talnoro.lang.RefCounted;
import com.talnoro.lang.RefCountedProvider;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnectionClientFactory;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessDefaultHandler;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.Transition;
import com.talnoro.utils.PairValue;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.infra.repository.NodeNotFoundException;
import com.tibco.infra.repository.NotAllowedException;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoDirNode;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class BWActivityFinder {
	private BWActivityFinder() {}
	
	/**
	 * Holds one Future per Config; designTimeLibraryLocations is not part of the key.
	 */
	private static RefCountedProvider<Config, Future<Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>>> optimalProcess = new RefCountedProvider<>();
	
	/**
	 * Get the activities for the given {@link Config} and the given lib locations. The actual process of getting those activities is only done once. All other
	 * requests with the same {@link Config} will retrieve the same data regardless of if the lib locations match.
	 */
	public static RefCounted<Future<Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>>> getActivities(final Config config, final List<PairValue<String, String>> designTimeLibraryLocations, final ExecutorService executor) {
		// The Provider submits the scan to the executor, so this returns a RefCounted Future
		// without waiting; repository errors end up as an empty map from Future.get rather than an
		// exception.
		return optimalProcess.acquire(config, new Provider<Future<Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>>>() {

			@Override
			public Future<Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>> get() {
				return executor.submit(new Callable<Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>>() {
					@Override public Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult> call() throws Exception {
						return getActivities(config, designTimeLibraryLocations);
					}
					
				});
			}

		});
	}

	/**
	 * Get the activities for the given {@link Config} and lib locations.
	 */
	public static Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult> getActivities(Config config, List<PairValue<String, String>> designTimeLibraryLocations) {
		BWProjectConnection pc = BWProjectConnection.connectionWithDesignTimeLibraryLocations(config, designTimeLibraryLocations);
		try {
			// The client is destroyed in the finally block on both the normal and the throwing
			// path of the walk.
			IRepoClient rc = BWProjectConnectionClientFactory.createResolvedClient( pc );
			try {
				// Node id 0 is the root of the walk; a TreeMap keeps the result ordered by
				// Activity, with one entry per Activity.
				return getActivities(new TreeMap<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>(), rc.getNodeById(0));
			} finally {
				rc.destroy();
			}
		} catch (OperationFailedException e) {
			Logger.getLogger(BWActivityFinder.class.getName()).log(Level.SEVERE, null, e);
		} catch (RepoException e) {
			Logger.getLogger(BWActivityFinder.class.getName()).log(Level.SEVERE, null, e);
		}

		// Reached only after a repository error was logged; callers get an immutable empty map and
		// can't tell it from a project with no processes.
		return Collections.emptyMap();
	}

	/**
	 * Depth-first walk that fills rval in place and returns the same map, which is why the
	 * directory branch ignores the recursive return value.
	 */
	private static Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult> getActivities(Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult> rval, RepoNode node) throws NodeNotFoundException, OperationFailedException, NotAllowedException, RepoException {
		if (node instanceof RepoDirNode) {
			Iterator<RepoNode> i = ((RepoDirNode)node).getChildObjects(false, true);
			while (i.hasNext()) {
				getActivities(rval, i.next());
			}
		} else if (node instanceof RepoObjectNode) {
			if (!BWUtils.isProcess(node.getName().getPath())) {
				return rval;
			}

			// The process XML is read from the node's binary data under this key; a node without
			// it adds nothing.
			byte[] data = (byte[]) ((RepoObjectNode)node).getData().get("__Assoc_Key_Binary_Data__");
			if (data != null) {
				try {
					XMLReader reader = XMLReaderFactory.createXMLReader();
					// Do not resolve external entities in process files
					reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					InputSource source = XMLUtils.createInputSource(data);
					ProcessDefaultHandler processDefaultHandler = new ProcessDefaultHandler(BWUtils.getTargetPath(node.getName().getPath()));
					reader.setContentHandler(processDefaultHandler);
					reader.parse(source);
					
					// Transition source names are trimmed before being compared with
					// ProcessActivity.getName() below.
					Set<String> normalExit = new HashSet<String>();
					for (Transition t : processDefaultHandler.getTransitions()) {
						normalExit.add(t.getFrom().trim());
					}
					
					String process = getProcessName(node);
					// Start and end are always OK, and the end is written last, so it overrides a
					// loop entry with the same nested name; an activity with no outgoing
					// transition gets ERROR.
					rval.put(new CoveragePersister.Activity(process, processDefaultHandler.getStartActivity().getNestedName()), CoveragePersister.Stats.FlowResult.OK);
					for (ProcessActivity pa : processDefaultHandler.getActivities()) {
						boolean normal = normalExit.contains(pa.getName());
						rval.put(new CoveragePersister.Activity(process, pa.getNestedName()), normal ? CoveragePersister.Stats.FlowResult.OK : CoveragePersister.Stats.FlowResult.ERROR);
					}
					rval.put(new CoveragePersister.Activity(process, processDefaultHandler.getEndActivity().getNestedName()), CoveragePersister.Stats.FlowResult.OK);
				} catch (SAXException e) {
					Logger.getLogger(BWActivityFinder.class.getName()).log(Level.SEVERE, null, e);
				} catch (IOException e) {
					Logger.getLogger(BWActivityFinder.class.getName()).log(Level.SEVERE, null, e);
				}
			}
		}
		
		return rval;
	}
	
	/**
	 * Example: "/Processes/Order.process" becomes "Processes/Order", cut at the last ".process"
	 * with one leading slash dropped.
	 */
	private static String getProcessName(RepoNode node) {
		String rval = node.getName().toString(true);
		int i = rval.lastIndexOf(".process");
		if (i != -1) {
			rval = rval.substring(0, i);
		}
		if (rval.charAt(0) == '/') {
			rval = rval.substring(1);
		}
		
		return rval;
	}
}
