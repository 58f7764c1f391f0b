/*
 * Starts a repository server that hosts the AEProject sample, waits for the server repository
 * panel to find it, and turns the panel's saved settings into a remote connection for a BW project
 * resource. The AE listener is then told the item was added, and the schema stored under the
 * resource's AE ID must match the sample's roots and come from an AE schema source. After the
 * server stops, an ITEM_CHANGED event must leave no schema for that ID. ITEM_REMOVED is then fired
 * with nothing asserted.
 */
package com.talnoro.a3.tibco.aeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talnoro.a3.tibco.aeutils.gui.repoSelector.ServerRepoPanel;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.tibco.repo.RepoServer;

/**
 * A repository server's projects found over RV by the server repository panel (as the BW project
 * editor's remote mode uses it), and the AE schema of a BW project on that server; the same
 * project once no server answers.
 */
public class AERepositoryServerTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void theServerPanelFindsTheProjectWhoseSchemaComesFromTheServer() throws Exception {
		RepoServer server = new RepoServer("AEServer", null, null, null);
		server.addInstance("AEProject", AETestSupport.sample("AEProject"));
		Project project = new Project(m_folder.getRoot().getPath());
		ServerRepoPanel panel = new ServerRepoPanel(false, null, new TagSupport(project.getTagDataStore()));
		// Discovery runs in the background, so this polls up to 100 times at 100 ms each, about
		// ten seconds. Then it goes on either way. If the panel never becomes valid, the saveState
		// assertions below fail, not this loop.
		for (int i = 0; i < 100 && !panel.hasValidConfiguration(); i++) {
			Thread.sleep(100);
		}
		Config serverConfig = new SimpleXMLConfig("serverconfig");
		panel.saveState(serverConfig);
		assertEquals("AEServer", serverConfig.getString("ServerDomain"));
		assertEquals("AEProject", serverConfig.getString("ServerProject"));
		assertEquals("com.tibco.repo.instance_discovery.request", serverConfig.getString("ServerDescoverySubject"));

		// Set after saveState, so it replaces whatever the panel wrote. This same Config object is
		// nested into the connection below, so the resource sees the changed timeout.
		serverConfig.set("ServerTimeout", 1);
		Config connection = new SimpleXMLConfig("connection");
		connection.set("RepositoryType", (short) 102);
		connection.set("path", BWUtils.getServerRepositoryURL(serverConfig));
		connection.addChild(serverConfig);
		BWProjectEditableResource remote = new BWProjectEditableResource(project);
		remote.restoreConnectionState(connection);
		// The item must be in the application model before fire is called, because
		// AETestSupport.fire looks it up by the resource's ID.
		project.getApplicationModel().addItem(null, "AEProject", remote);
		IApplicationModelListener listener = AETestSupport.listener(project);
		String id = AETestSupport.aeID(remote);
		try {
			AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_ADDED, remote);

			AEProjectTest.X_assertRoots(project.getSchemaProvider().getSchema(id));
			assertTrue(project.getSchemaProvider().getSource(id).getClass().getName(), project.getSchemaProvider().getSource(id) instanceof com.talnoro.a3.tibco.aeutils.schema.AESchemaSource);
		} finally {
			server.stop();
		}
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_CHANGED, remote);
		assertNull(project.getSchemaProvider().getSchema(id));
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_REMOVED, remote);
	}
}
