/*
 * Drives AEPlugin's application model listener with add, change and remove events for BW project
 * and design-time library resources. For each resource id it checks two things: an AE schema
 * source in the project's schema provider, and a generic application in GenericApplicationManager.
 * The source sets its local repository file only once the schema is read or the message
 * precompiler runs. A changed connection makes the source read an exported .dat file instead. Also
 * covered are the adapter configuration lookup, empty booleans in certified sessions, and a broken
 * repository, which yields a warning and no application.
 */
package com.talnoro.a3.tibco.aeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talnoro.a3.a3utils.MessageCompilationUtils;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.extensions.messagecompilation.AbstractMessagePrecompiler;
import com.talnoro.a3.tibco.aeutils.gui.repoSelector.AEAdaptorInstanceChooserProcessor;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.a3.tibco.aeutils.schema.RepositoryData;
import com.talnoro.a3.tibco.aeutils.schema.RepositorySession;
import com.talnoro.a3.tibco.aeutils.sdk.GenericApplication;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.tibco.ae.application.GenericApplicationManager;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.nls.GHMessages;

/**
 * The per-project jobs of AEPlugin's listener on BW project and design-time library items: their
 * AE schema sources built from the repository (project folder, exported .dat, library), their
 * generic applications, the adapter configurations of the local repository, and the message
 * precompiler that starts an application; a repository that cannot be read.
 */
public class AEProjectTest {

	/**
	 * A fresh folder for each test; each test builds its own project there.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Test
	public void addingChangingAndRemovingAProjectKeepsItsSchemaAndApplication() throws Exception {
		Project project = new Project(m_folder.getRoot().getPath());
		IApplicationModelListener listener = AETestSupport.listener(project);
		BWProjectEditableResource resource = AETestSupport.build("bw.ed", project, AETestSupport.sample("AEProject"));
		String id = AETestSupport.aeID(resource);

		// ITEM_ADDED registers the schema source under the resource's AE id. The local repository
		// file stays null until the schema is first read on the next lines.
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_ADDED, resource);
		AESchemaSource source = (AESchemaSource) project.getSchemaProvider().getSource(id);
		assertNull(source.getLocalRepoFile());
		X_assertRoots(project.getSchemaProvider().getSchema(id));
		// After the read, the local repository file is a .dat path followed by
		// ':userName=GHTester'.
		assertTrue(source.getLocalRepoFile().endsWith(".dat:userName=GHTester"));

		GenericApplication app = GenericApplicationManager.getInstance().getGenericApplication(id);
		// After the add and the schema read, the application is started. Its registry holds the
		// Order class and the operation's request class, whose name uses '^' separators.
		assertTrue(app.isStarted());
		assertNotNull(app.getClassRegistry().getClassDescription("/tibco/public/class/ae/Orders/Order"));
		assertNotNull(app.getClassRegistry().getClassDescription("/tibco/public/class/ae/Orders/^request^OrderService^check"));

		// The chooser reads adapter configurations from the same local repository URL; the sample
		// has one configuration with one SDK application name.
		AEAdaptorInstanceChooserProcessor chooser = new AEAdaptorInstanceChooserProcessor();
		assertEquals(Collections.singletonList("/tibco/private/adapter/RVTester/RVTadapter"), chooser.getConfigURLsForRepoURL(source.getLocalRepoFile()));
		assertEquals(Collections.singletonList("RVTadapter"), chooser.getSDKAppNamesForConfigURL("/tibco/private/adapter/RVTester/RVTadapter"));

		// RepositoryType 101 with a path points the resource at the exported .dat file. After
		// ITEM_CHANGED the same source uses it, the earlier application is no longer started, and
		// the one the manager now returns knows the Lines sequence.
		Config connection = new SimpleXMLConfig("connection");
		connection.set("RepositoryType", (short) 101);
		connection.set("path", AETestSupport.sample("AEExport.dat").getPath());
		resource.restoreConnectionState(connection);
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_CHANGED, resource);
		assertTrue(source.getURI().toString().endsWith("AEExport.dat"));
		X_assertRoots(project.getSchemaProvider().getSchema(id));
		assertFalse(app.isStarted());
		assertTrue(GenericApplicationManager.getInstance().getGenericApplication(id).getClassRegistry().getClassDescription("/tibco/public/sequence/ae/Orders/Lines") != null);

		// ITEM_REMOVED drops the source and the application; asking the manager for the id
		// afterwards throws with the id in its message.
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_REMOVED, resource);
		assertNull(project.getSchemaProvider().getSource(id));
		try {
			GenericApplicationManager.getInstance().getGenericApplication(id);
			fail("the application goes with its project");
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains(id));
		}
	}

	@Test
	public void aDesignTimeLibraryGetsItsSchemaAndThePrecompilerStartsItsApplication() throws Exception {
		Project project = new Project(m_folder.getRoot().getPath());
		IApplicationModelListener listener = AETestSupport.listener(project);
		// The library is built from a project library file in the temporary folder.
		DesignTimeLibraryEditableResource library = AETestSupport.build("dtl.ed", project, AETestSupport.projlib(m_folder.getRoot()));
		String id = AETestSupport.aeID(library);
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_ADDED, library);

		AESchemaSource source = (AESchemaSource) project.getSchemaProvider().getSource(id);
		// The source is also added to the static schema provider for the message compilation
		// below, and removed again before ITEM_REMOVED.
		StaticSchemaProvider.getSchemaProvider().addSource(source);
		MessageFieldNode message = new MessageFieldNode("/tibco/public/class/ae/Orders/Order", null);
		message.setSchemaName(id);
		// No local file yet; the precompile call that follows reads the repository and starts the
		// application.
		assertNull(source.getLocalRepoFile());
		((AbstractMessagePrecompiler) AETestSupport.AE.getInstance("ae.generic.application.initialiser")).precompile(message, MessageCompilationUtils.compileMessage(message));
		assertNotNull(source.getLocalRepoFile());
		assertTrue(GenericApplicationManager.getInstance().getGenericApplication(id).isStarted());
		X_assertRoots(project.getSchemaProvider().getSchema(id));
		StaticSchemaProvider.getSchemaProvider().removeSource(id);
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_REMOVED, library);
	}

	@Test
	public void anEmptyBooleanOfACertifiedSessionIsReadAsFalse() {
		// A certified session's empty requireOldMessage element is read as false, while syncLedger
		// 'true' is read as true.
		RepositoryData data = new RepositoryData(("<repository><rvCmSession globalName=\"sessions/Orders\"><cmName>orders</cmName>"
				+ "<requireOldMessage/><syncLedger>true</syncLedger></rvCmSession></repository>").getBytes(StandardCharsets.UTF_8));
		RepositorySession session = (RepositorySession) data.getSessions().get(0);
		assertFalse(session.getRequireOldMessages());
		assertTrue(session.getSyncLedger());
	}

	@Test
	public void aRepositoryThatCannotBeReadGivesAWarningAndNoApplication() throws Exception {
		Project project = new Project(m_folder.getRoot().getPath());
		IApplicationModelListener listener = AETestSupport.listener(project);
		File broken = m_folder.newFile("Broken.dat");
		// The file ends inside an attribute, so the repository cannot be parsed.
		Files.write(broken.toPath(), "<repository><dir name=".getBytes());
		BWProjectEditableResource resource = new BWProjectEditableResource(project);
		Config connection = new SimpleXMLConfig("connection");
		connection.set("RepositoryType", (short) 101);
		connection.set("path", broken.getPath());
		resource.restoreConnectionState(connection);
		project.getApplicationModel().addItem(null, "Broken", resource);
		String id = AETestSupport.aeID(resource);
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_ADDED, resource);

		// A schema is still produced, with no roots and exactly one warning containing 'Cannot
		// read'. The manager then refuses the application with a message that starts with the
		// factory's cannot-create text.
		Schema schema = project.getSchemaProvider().getSchema(id);
		assertTrue(schema.getRoots().getChildrenRO().isEmpty());
		assertEquals(1, schema.getWarnings().size());
		assertTrue(schema.getWarnings().get(0), schema.getWarnings().get(0).contains("Cannot read"));
		try {
			GenericApplicationManager.getInstance().getGenericApplication(id);
			fail("no application without a repository");
		} catch (Exception expected) {
			assertTrue(expected.getMessage(), expected.getMessage().startsWith(GHMessages.GenericApplicationFactory_notCreateMappInstanceException2));
		}
		AETestSupport.fire(listener, project, ApplicationModelEventType.ITEM_REMOVED, resource);
	}

	/** The sample's classes and the request and reply of its operation are the schema's roots. */
	static void X_assertRoots(Schema schema) {
		// Requires the three known roots among exactly five, and exactly four children on the
		// Order definition; failed checks show the actual list of names.
		List<String> roots = new ArrayList<>();
		for (Root root : schema.getRoots().getChildrenRO()) {
			roots.add(root.getName());
		}
		assertTrue(roots.toString(), roots.contains("/tibco/public/class/ae/Orders/Order"));
		assertTrue(roots.toString(), roots.contains("/tibco/public/class/ae/Orders/OrderService/check/request"));
		assertTrue(roots.toString(), roots.contains("/tibco/public/class/ae/Orders/OrderService/check/reply"));
		assertEquals(roots.toString(), 5, roots.size());
		assertEquals(4, schema.getDefinitions().getChild("/tibco/public/class/ae/Orders/Order").getChildrenRO().size());
	}
}
