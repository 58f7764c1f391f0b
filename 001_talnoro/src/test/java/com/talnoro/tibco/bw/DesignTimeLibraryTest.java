/*
 * Tests the design-time library (.projlib) extension end to end: recognising a library location,
 * checking and saving it in its editor, synchronising it through "dtl.sync", and handing its
 * results to a BW project's synchronisation as a dependency so the project can reach the library's
 * items and schemas. The bundle is started once for the class, while each test gets its own
 * plug-in instance and temporary folder. java.io.tmpdir is pointed into that folder around each
 * test and restored afterwards. Resources are built and synchronised through BWTestSupport, which
 * repeats the host's steps.
 */
package com.talnoro.tibco.bw;

import static com.talnoro.testsupport.TestSupport.findAll;
import static com.talnoro.tibco.bw.BWTestSupport.item;
import static com.talnoro.tibco.bw.BWTestSupport.messages;
import static com.talnoro.tibco.bw.BWTestSupport.resource;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.BundleContext;

import com.talnoro.a3.plugins.PluginBundle;
import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.gui.UserProfile;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryResourceEditor;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.editableresource.DesignTimeLibraryRef;
import com.talnoro.tibco.bw.editableresource.url.BWProjectConnectionBasedURLHandler;
import com.talnoro.tibco.nls.GHMessages;

/**
 * The design-time library resource of "dtl.ed" (a .projlib), its editor, its synchronisation
 * through "dtl.sync", and its use by a BW project: as a dependency of the project's
 * synchronisation, and merged into the project's repository connection.
 */
public class DesignTimeLibraryTest {

	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	private static final Activator s_activator = new Activator();
	/**
	 * Kept from start so stopBundle can hand it back to PluginBundle.stop.
	 */
	private static BundleContext s_bundle;
	/**
	 * JUnit creates a new test instance for each test, so every test gets a fresh plug-in.
	 */
	private final BWPlugin m_plugin = new BWPlugin();
	private String m_tmpdir;

	@BeforeClass
	public static void startBundle() throws Exception {
		s_bundle = PluginBundle.start(s_activator);
	}

	@AfterClass
	public static void stopBundle() throws Exception {
		PluginBundle.stop(s_activator, s_bundle);
	}

	/** The libraries are unpacked and merged under java.io.tmpdir; here, under the test's folder. */
	@Before
	public void useOwnTemporaryFolder() throws IOException {
		// Saved so the @After method can put it back; otherwise later tests in the same JVM would
		// keep using a folder that the rule deletes.
		m_tmpdir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", m_folder.newFolder("tmp").getPath());
	}

	@After
	public void restoreTemporaryFolder() {
		System.setProperty("java.io.tmpdir", m_tmpdir);
	}

	@Test
	public void recognisesAProjlibAndItsEditorChecksAndSavesTheLocation() throws Exception {
		File projlib = BWTestSupport.projlib(m_folder.getRoot());
		EditableResourcePlugin ed = (EditableResourcePlugin) m_plugin.getInstance("dtl.ed");
		// Both a file that is not a .projlib and a null location are rejected before building.
		assertFalse(ed.getLocationRecognition().isSupportedLocation(BWTestSupport.sample("OrderExport.dat").getPath()));
		assertFalse(ed.getLocationRecognition().isSupportedLocation(null));
		Project project = new Project(m_folder.getRoot().getPath());
		DesignTimeLibraryEditableResource library = BWTestSupport.build(m_plugin, "dtl.ed", project, projlib, "CommonLib");
		// The saved connection state records the repository type as 104; the default of 0 would
		// show that the entry was missing.
		assertEquals(104, library.saveConnectionState().getShort("RepositoryType", (short) 0));
		assertEquals(projlib.getAbsolutePath(), library.getLibraryPath());
		assertEquals("CommonLib", library.getDisplayDescription());
		assertTrue(library.getDirectReferenceTypes().contains("bw_project_resource"));

		DesignTimeLibraryResourceEditor editor = (DesignTimeLibraryResourceEditor) library.getResourceViewer();
		// The path field is taken as the first ScrollingTagAwareTextField that findAll finds in
		// the editor's component.
		JTextField path = findAll(editor.getViewerComponent(null), ScrollingTagAwareTextField.class).get(0);
		List<String> errors = new ArrayList<>();
		// The errors list is never cleared, so the first failing check adds its message at index 0
		// and the second at index 1.
		path.setText(BWTestSupport.sample("OrderExport.dat").getPath());
		assertFalse(editor.isContentValid(errors));
		assertEquals(java.text.MessageFormat.format(GHMessages.DesignTimeLibraryResourceEditor_notHaveExtensionError, "projlib") + path.getText(), errors.get(0));
		path.setText(new File(m_folder.getRoot(), "gone.projlib").getPath());
		assertFalse(editor.isContentValid(errors));
		assertEquals(GHMessages.DesignTimeLibraryResourceEditor_fileNotExist + path.getText(), errors.get(1));
		path.setText(projlib.getPath());
		assertTrue(editor.isContentValid(errors));
		// Saving stores the path in the resource's connection state and in the user profile under
		// "dtl.location".
		editor.doSave();
		assertEquals(projlib.getPath(), library.saveConnectionState().getString("path"));
		assertEquals(projlib.getPath(), UserProfile.getInstance().getConfigurationValue("dtl.location"));
	}

	@Test
	public void aSynchronisedLibraryIsTheProjectsDependencyAndIsMergedIntoItsConnection() throws Exception {
		Project project = new Project(m_folder.getRoot().getPath());
		DesignTimeLibraryEditableResource library = BWTestSupport.build(m_plugin, "dtl.ed", project, BWTestSupport.projlib(m_folder.getRoot()), "CommonLib");
		// The plug-in is started before synchronising and shut down at the end of the test.
		m_plugin.startup();
		SyncResults libraryResults = BWTestSupport.sync(m_plugin, "dtl.sync", project, library, Collections.emptyList());
		// item throws an AssertionError when nothing matches, so these calls assert that the
		// library's grouping and schema were found.
		item(libraryResults, "CommonLib", "grouping_resource");
		item(libraryResults, "Customer", "xsd_schema");
		// The transport's item ID is kept so the project's operation can be checked against it.
		String transport = item(libraryResults, "LibHTTP", "infrastructure_component_resource").getItemID();
		assertEquals("customers.example.com:8181", ((com.talnoro.ghTester.gui.TransportDefinition) resource(libraryResults, "LibHTTP", "http_transport")).getDisplayDescription());

		BWProjectEditableResource bw = BWTestSupport.build(m_plugin, "bw.ed", project, BWTestSupport.sample("OrderProject"), "OrderProject");
		// The OrderProject sample declares a library alias; pointing it at the library's model
		// item makes its location resolve to the library's ID.
		DesignTimeLibraryRef alias = bw.getDesignTimeLibraries().get(0);
		alias.setRef(ResourceReference.create(project.getApplicationModel().getItem(library.getID())));
		assertEquals(library.getID(), BWUtils.getDesignTimeLibraryLocations(bw).get(0).getSecond());

		// The library's results are passed as dependencies, which lets the project's
		// synchronisation resolve references into the library.
		SyncResults results = BWTestSupport.sync(m_plugin, "bw.sync", project, bw, Collections.singletonList(libraryResults));
		AbstractTestableDefinition lookup = resource(results, "CustomerLookup", "operation_resource");
		// The operation's first test endpoint uses the library's transport, and that transport is
		// also listed among its dependencies.
		assertEquals(transport, lookup.getProperties().getTestEndpointGetter(0).getTransportID());
		assertTrue(lookup.getDependencies().get().contains(transport));
		// No messages for these files means the process and service agent were synchronised
		// without problems.
		assertTrue(messages(results, "/Processes/CustomerLookup.process.bin").isEmpty());
		assertTrue(messages(results, "/Services/OrderService.serviceagent.bin").isEmpty());

		// A path prefixed with the library name resolves into the merged library, while an
		// unprefixed path resolves within the project itself.
		assertTrue(X_read(new BWProjectConnectionBasedURLHandler(bw, "CommonLib/Schemas/Customer.xsd")).contains("http://example.com/customer"));
		assertTrue(X_read(new BWProjectConnectionBasedURLHandler(bw, "Schemas/Order.xsd")).contains("http://example.com/order"));
		try {
			X_read(new BWProjectConnectionBasedURLHandler(bw, "Schemas/Missing.xsd"));
			// Reached only when reading the missing schema does not throw.
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Schemas/Missing.xsd"));
		}
		m_plugin.shutdown();
	}

	/**
	 * Reads the handler's whole stream as UTF-8, and try-with-resources closes it even when
	 * reading fails.
	 */
	private static String X_read(BWProjectConnectionBasedURLHandler handler) throws IOException {
		try (InputStream in = handler.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
