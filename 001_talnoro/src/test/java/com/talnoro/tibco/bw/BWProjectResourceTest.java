/*
 * Builds BW project resources from the plugin's "bw.ed" extension and checks them from recognition
 * to editing. Each test makes a fresh project in a temporary folder and builds the resource from a
 * sample folder or an exported .dat file through BWTestSupport. It then checks the saved
 * connection state, display text and design-time library aliases, the URL handlers that read files
 * through the resource, or the editor panel driven through its Swing fields. The tests expect
 * RepositoryType 103 for a folder, 101 for a .dat file and 102 for a remote URL.
 */
package com.talnoro.tibco.bw;

import static com.talnoro.testsupport.TestSupport.findAll;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandler;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandlerFactory;
import com.talnoro.ghTester.editableresources.url.EditableResourceURLHandlerPlugin;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;
import com.talnoro.tibco.bw.editableresource.BWProjectResourceEditor;
import com.talnoro.tibco.bw.editableresource.DesignTimeLibraryRef;
import com.talnoro.tibco.nls.GHMessages;

/**
 * The BW project resource of "bw.ed": recognising a project folder or an exported .dat file, its
 * design-time library aliases, its saved state and display text, its editor's modes and
 * validation, and the URL handlers that stream a project's or a library's resource.
 */
public class BWProjectResourceTest {

	/**
	 * A new folder for each test, which also serves as the project root for most tests.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * JUnit makes a new instance for each test, so each test gets its own plugin.
	 */
	private final BWPlugin m_plugin = new BWPlugin();

	@Test
	public void recognisesAProjectFolderOrADatFileWithItsLibraryAliases() throws Exception {
		EditableResourcePlugin ed = (EditableResourcePlugin) m_plugin.getInstance("bw.ed");
		// An empty folder, an empty file with an upper-case .DAT name and a path that does not
		// exist are all refused.
		assertFalse(ed.getLocationRecognition().isSupportedLocation(m_folder.newFolder("empty").getPath()));
		assertFalse(ed.getLocationRecognition().isSupportedLocation(m_folder.newFile("export.DAT").getPath()));
		assertFalse(ed.getLocationRecognition().isSupportedLocation(new File(m_folder.getRoot(), "missing.dat").getPath()));

		Project project = new Project(m_folder.getRoot().getPath());
		File folder = BWTestSupport.sample("OrderProject");
		BWProjectEditableResource resource = BWTestSupport.build(m_plugin, "bw.ed", project, folder, "OrderProject");
		// A project folder is saved as RepositoryType 103 with its absolute path; a missing key
		// would give the default 0 instead.
		assertEquals(103, resource.saveConnectionState().getShort("RepositoryType", (short) 0));
		assertEquals(folder.getAbsolutePath(), resource.saveConnectionState().getString("path"));
		// The display text is the folder's name.
		assertEquals("OrderProject", resource.getDisplayDescription());
		assertEquals(1, resource.getDesignTimeLibraries().size());
		assertEquals("CommonLib", resource.getDesignTimeLibraries().get(0).getAlias());
		// The alias is read from the project but is not bound to any resource yet.
		assertFalse(ResourceReference.hasResourceId(resource.getDesignTimeLibraries().get(0).getRef()));

		BWProjectEditableResource export = BWTestSupport.build(m_plugin, "bw.ed", project, BWTestSupport.sample("OrderExport.dat"), "OrderExport");
		// An exported .dat file is saved as type 101 with no library aliases, and its display text
		// is the file name without the extension.
		assertEquals(101, export.saveConnectionState().getShort("RepositoryType", (short) 0));
		assertEquals("OrderExport", export.getDisplayDescription());
		assertTrue(export.getDesignTimeLibraries().isEmpty());

		BWProjectEditableResource remote = new BWProjectEditableResource(project);
		Config connection = new SimpleXMLConfig("connection");
		connection.set("RepositoryType", (short) 102);
		// getServerRepositoryURL joins the repository name and the non-null settings into a
		// "tibcr@" URL and turns the timeout 30 into "timeout=30000"; the null arguments add
		// nothing to it.
		connection.set("path", BWUtils.getServerRepositoryURL("Orders", "7500", null, "tcp:7500", 30, "admin", null));
		remote.restoreConnectionState(connection);
		assertEquals("tibcr@Orders:service=7500:daemon=tcp:7500:timeout=30000:userName=admin", connection.getString("path"));
		// For a remote URL the display text is the repository name between "@" and the first
		// colon.
		assertEquals("Orders", remote.getDisplayDescription());
	}

	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void theURLHandlersStreamAProjectsAndALibrarysResourceByPath() throws Exception {
		Project project = new Project(m_folder.getRoot().getPath());
		BWProjectEditableResource resource = BWTestSupport.build(m_plugin, "bw.ed", project, BWTestSupport.sample("OrderProject"), "OrderProject");
		EditableResourceURLHandlerPlugin bw = (EditableResourceURLHandlerPlugin) m_plugin.getInstance("bw.url");
		assertEquals("bw_project_resource", bw.getResourceType());
		// Handlers are made for a resource and a path relative to the project folder, and the
		// stream gives that file's bytes.
		EditableResourceURLHandler handler = ((EditableResourceURLHandlerFactory) bw.getFactory()).createURLHandlerInstance(resource, "Schemas/Order.xsd");
		assertArrayEquals(Files.readAllBytes(new File(BWTestSupport.sample("OrderProject"), "Schemas/Order.xsd").toPath()), handler.getInputStream().readAllBytes());
		// Creating a handler for a missing path succeeds; the IOException comes when the stream is
		// opened, and it names the path and the resource ID.
		try {
			((EditableResourceURLHandlerFactory) bw.getFactory()).createURLHandlerInstance(resource, "Schemas/Missing.xsd").getInputStream();
			fail("no such resource");
		} catch (IOException expected) {
			assertEquals(MessageFormat.format(GHMessages.BWProjectConnectionBasedURLHandler_notAccessPaht1, "Schemas/Missing.xsd", resource.getID()), expected.getMessage());
		}

		// The library resource is built from a copy under the temporary root, and its paths start
		// with the library's own folder name.
		DesignTimeLibraryEditableResource library = BWTestSupport.build(m_plugin, "dtl.ed", project, BWTestSupport.projlib(m_folder.getRoot()), "CommonLib");
		EditableResourceURLHandlerPlugin dtl = (EditableResourceURLHandlerPlugin) m_plugin.getInstance("dtl.url");
		assertEquals("dtl_resource", dtl.getResourceType());
		handler = ((EditableResourceURLHandlerFactory) dtl.getFactory()).createURLHandlerInstance(library, "CommonLib/Schemas/Customer.xsd");
		assertArrayEquals(Files.readAllBytes(new File(BWTestSupport.sample("CommonLib"), "CommonLib/Schemas/Customer.xsd").toPath()), handler.getInputStream().readAllBytes());
	}

	@Test
	public void savesAndRestoresItsConnectionAndOneLibraryPerAlias() throws Exception {
		Project project = new Project(m_folder.getRoot().getPath());
		BWProjectEditableResource resource = BWTestSupport.build(m_plugin, "bw.ed", project, BWTestSupport.sample("OrderProject"), "OrderProject");
		BWProjectEditableResource library = new BWProjectEditableResource(project);
		// The library must be in the application model before ResourceReference.create can take
		// its item.
		project.getApplicationModel().addItem(null, "CommonLib", library);
		List<DesignTimeLibraryRef> refs = new ArrayList<>(resource.getDesignTimeLibraries());
		refs.add(new DesignTimeLibraryRef("CommonLib", ResourceReference.create(project.getApplicationModel().getItem(library.getID()))));
		refs.add(new DesignTimeLibraryRef("Other", ResourceReference.createEmpty("Other")));
		// Three aliases: the unbound CommonLib read from the project, the same alias bound to the
		// library, and Other with an empty reference.
		resource.setDesignTimeLibraries(refs);

		Config state = new SimpleXMLConfig();
		resource.saveResourceState(state);
		assertEquals(BWTestSupport.sample("OrderProject").getAbsolutePath(), state.getChild("connection").getString("path"));
		// The restored resource comes from the plugin's template, then reads the saved state.
		BWProjectEditableResource restored = (BWProjectEditableResource) ((EditableResourcePlugin) m_plugin.getInstance("bw.ed")).getTemplate().create(project);
		restored.restoreResourceState(state, ResourceDeserialisationContext.createDefaultContext());
		assertEquals("OrderProject", restored.getDisplayDescription());
		// The duplicate CommonLib collapses to one entry carrying the bound library's ID, and
		// Other stays second, giving two.
		assertEquals(2, restored.getDesignTimeLibraries().size());
		assertEquals("CommonLib", restored.getDesignTimeLibraries().get(0).getAlias());
		assertEquals(library.getID(), restored.getDesignTimeLibraries().get(0).getRef().getResourceID());
		assertEquals("Other", restored.getDesignTimeLibraries().get(1).getAlias());
	}

	@Test
	public void theEditorChecksEachModeAndAppliesTheConnection() throws Exception {
		File folder = BWTestSupport.sample("OrderProject");
		// The project root is the sample's parent, so "%%" + PROJECT_ROOT_TAG + "%%/OrderProject"
		// resolves to the sample folder.
		Project project = new Project(folder.getParent());
		BWProjectEditableResource resource = BWTestSupport.build(m_plugin, "bw.ed", project, folder, "OrderProject");
		BWProjectResourceEditor editor = (BWProjectResourceEditor) resource.getResourceViewer();
		Container panel = editor.getViewerComponent(null);
		// The path field is the first tag-aware text field in the panel, and the library table is
		// the first JTable.
		JTextField path = findAll(panel, ScrollingTagAwareTextField.class).get(0);
		JTable libraries = findAll(panel, JTable.class).get(0);
		assertEquals("CommonLib", libraries.getValueAt(0, 0));
		// With the alias unbound, "-1" is among the editor's referenced IDs.
		assertTrue(editor.getReferencedIDs().contains("-1"));

		// isContentValid appends to this one list, so each failure below is read at the next
		// index.
		List<String> errors = new ArrayList<>();
		path.setText("%%" + TagDataStore.PROJECT_ROOT_TAG + "%%/OrderProject");
		assertTrue(editor.isContentValid(errors));
		File empty = m_folder.newFolder("empty");
		path.setText(empty.getPath());
		assertFalse(editor.isContentValid(errors));
		// A folder with no repository file fails with a message naming the path.
		assertEquals(MessageFormat.format(GHMessages.BWProjectResourceEditor_noVcrepoFileExistAtError, empty.getPath()), errors.get(0));

		// Switching to .dat mode hides the panel three levels above the library table.
		X_radio(panel, BWConstants.PROJECT_DAT_FILE_NAME).setSelected(true);
		assertFalse(libraries.getParent().getParent().getParent().isVisible());
		path.setText(BWTestSupport.sample("OrderExport.dat").getPath());
		assertTrue(editor.isContentValid(errors));
		File text = m_folder.newFile("notes.txt");
		path.setText(text.getPath());
		assertFalse(editor.isContentValid(errors));
		// A file without the .dat extension is refused with the message followed by the path.
		assertEquals(GHMessages.BWProjectResourceEditor_fileNotHaveDatExtension + text.getPath(), errors.get(1));

		X_radio(panel, BWConstants.REMOTE_PROJECT_NAME).setSelected(true);
		path.setText("Orders");
		assertFalse(editor.isContentValid(errors));
		// In remote mode the text must begin with "tibcr@"; the message formats that prefix in and
		// appends the text.
		assertEquals(MessageFormat.format(GHMessages.BWProjectResourceEditor_remoteReportMustStartWithProtocolError, "tibcr@") + "Orders", errors.get(2));
		// The exact class check skips the tag-aware path field and the password field, both
		// JTextField subclasses, and clears the first plain text field.
		findAll(panel, JTextField.class).stream().filter(f -> f.getClass() == JTextField.class).findFirst().get().setText("");
		path.setText("tibcr@Orders:service=7500");
		assertFalse(editor.isContentValid(errors));
		// With that field empty and no userName in the URL, the missing user name is reported.
		assertEquals(GHMessages.BWProjectResourceEditor_mustSpecifyUnameToConnRemoteProj + "tibcr@Orders:service=7500", errors.get(3));
		path.setText("tibcr@Orders:service=7500:userName=admin");
		assertFalse(editor.isContentValid(errors));
		// A well-formed URL with a user name still fails, and only the start of its message is
		// asserted.
		assertTrue(errors.get(4), errors.get(4).startsWith(GHMessages.BWProjectResourceEditor_invalidProjAccessDetails1));

		X_radio(panel, BWConstants.PROJECT_DAT_FILE_NAME).setSelected(true);
		path.setText(BWTestSupport.sample("OrderExport.dat").getPath());
		findAll(panel, JPasswordField.class).get(0).setText("secret");
		// doSave applies the .dat mode, the path and the password to the resource.
		editor.doSave();
		assertEquals(101, resource.saveConnectionState().getShort("RepositoryType", (short) 0));
		assertEquals(BWTestSupport.sample("OrderExport.dat").getPath(), resource.saveConnectionState().getString("path"));
		// The saved state does not hold the password as it was typed.
		assertFalse("secret".equals(resource.saveConnectionState().getString("password")));
		// Saving in .dat mode drops the library aliases and takes the display text from the file
		// name.
		assertTrue(resource.getDesignTimeLibraries().isEmpty());
		assertEquals("OrderExport", resource.getDisplayDescription());
	}

	/**
	 * Finds a radio button by its label, failing the test with that label when none matches.
	 */
	private static JRadioButton X_radio(Container panel, String text) {
		for (JRadioButton button : findAll(panel, JRadioButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError(text);
	}
}
