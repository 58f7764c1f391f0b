/*
 * Tests the TRA file plugin: that its extensions answer, that its location recognition accepts
 * some paths and refuses others, and that the resource it builds can be saved, restored, edited,
 * read and probed. X_build asks the editable-resource extension to recognise a location and build
 * a TRAFileResource from it. The tests then drive that resource through its editor, its saved
 * Config state, its property loading, or its probe and host adapters. The temporary folder gives
 * the property-loading test real files to read through project tags.
 */
package com.talnoro.tibco.trafile;

import static com.talnoro.testsupport.TestSupport.assertEveryExtensionAnswered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.domainmodel.extensions.DomainModelPhysicalItemPlugin;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;
import com.talnoro.ghTester.probe.extensions.EditableResourceProbePropertySourceFactoryPlugin;
import com.talnoro.ghTester.probe.model.ProbePropertySource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.nls.GHMessages;

public class TRAFilePluginTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * JUnit builds a new test instance for each test method, so no plugin state carries over from
	 * one test to the next.
	 */
	private final TRAFilePlugin m_plugin = new TRAFilePlugin();

	/**
	 * Fails the test before building when the location is not recognised, so every resource a test
	 * receives came from a supported path. The project may be null where no tags need resolving.
	 */
	private TRAFileResource X_build(Project project, String location) {
		EditableResourcePlugin plugin = (EditableResourcePlugin) m_plugin.getInstance("tibco.editableresource.trafile");
		assertTrue(plugin.getLocationRecognition().isSupportedLocation(location));
		return (TRAFileResource) plugin.getLocationRecognition().buildResource(project, location);
	}

	@Test
	public void everyExtensionIsAnswered() throws Exception {
		// The extension check runs between startup and shutdown.
		m_plugin.startup();
		assertEveryExtensionAnswered(m_plugin);
		DomainModelPhysicalItemPlugin physical = (DomainModelPhysicalItemPlugin) m_plugin.getInstance("physical.tra");
		// The physical item names the logical types it can host, in this order.
		assertEquals(Arrays.asList("bw_project_resource", "dtl_resource"), physical.getLogicalTypes());
		m_plugin.shutdown();
	}

	@Test
	public void recognisesBuildsSavesAndRestoresATraLocation() {
		EditableResourcePlugin plugin = (EditableResourcePlugin) m_plugin.getInstance("tibco.editableresource.trafile");
		// A properties.cfg path is accepted, while the second path, whose extension is in upper
		// case, is refused.
		assertTrue(plugin.getLocationRecognition().isSupportedLocation("c:\\tibco\\myproperties.cfg"));
		assertFalse(plugin.getLocationRecognition().isSupportedLocation("/opt/tibco/bw.TRA"));

		TRAFileResource resource = X_build(null, "c:\\tibco\\bw\\engine.tra");
		// Building the resource turns backslashes into forward slashes. Host and private process
		// port start at localhost and 5670.
		assertEquals("c:/tibco/bw/engine.tra", resource.getFile());
		assertEquals("localhost", resource.getHost());
		assertEquals("5670", resource.getPrivateProcessPort());
		assertEquals(GHMessages.TRAFileResource_tibcoRuntimeAgentProperties + " [c:/tibco/bw/engine.tra]",
				resource.getDisplayDescription());

		resource.setHost("bwhost");
		resource.setPrivateProcessPort("7000");
		Config state = new SimpleXMLConfig();
		resource.saveResourceState(state);
		// The template creates a resource without a project, and restoring the saved Config must
		// bring back the file, host and port set above.
		TRAFileResource restored = (TRAFileResource) plugin.getTemplate().create(null);
		restored.restoreResourceState(state, ResourceDeserialisationContext.createDefaultContext());
		assertEquals("c:/tibco/bw/engine.tra", restored.getFile());
		assertEquals("bwhost", restored.getHost());
		assertEquals("7000", restored.getPrivateProcessPort());

		// The description label follows the file: the engine .tra path gives the runtime agent
		// label, the designer properties.cfg path gives the designer label.
		restored.setFile("/tibco/designer/properties.cfg");
		assertEquals(GHMessages.TRAFileResource_designerProcessEngineCustomProperties + " [/tibco/designer/properties.cfg]",
				restored.getDisplayDescription());
	}

	@Test
	public void editorShowsAndAppliesHostPortAndPath() {
		TRAFileResource resource = X_build(null, "/tibco/bw/engine.tra");
		TRAFileResourceEditor editor = (TRAFileResourceEditor) resource.getResourceViewer();
		// The viewer component is built first, which fills the text fields from the resource.
		assertNotNull(editor.getViewerComponent(null));
		assertEquals("/tibco/bw/engine.tra", editor.m_jtfPath.getText());
		assertEquals("localhost", editor.m_jtfHost.getText());
		assertEquals("5670", editor.m_jtfPort.getText());

		// The host holds a non-ASCII letter. Port 1023 passes validation, while 1022 is refused in
		// the next test.
		editor.m_jtfHost.setText("bücher.example");
		editor.m_jtfPort.setText("1023");
		editor.m_jtfPath.setText("/tibco/bw/other.tra");
		assertTrue(editor.isContentValid(new ArrayList<String>()));
		editor.doSave();
		// doSave stores the host in its punycode ASCII form, yet a viewer fetched again still
		// shows the Unicode form that was typed.
		assertEquals("xn--bcher-kva.example", resource.getHost());
		assertEquals("1023", resource.getPrivateProcessPort());
		assertEquals("/tibco/bw/other.tra", resource.getFile());
		assertEquals("bücher.example", ((TRAFileResourceEditor) resource.getResourceViewer()).m_jtfHost.getText());
	}

	@Test
	public void editorRefusesBadPortsAndMissingValues() {
		TRAFileResourceEditor editor = (TRAFileResourceEditor) X_build(null, "/tibco/bw/engine.tra").getResourceViewer();
		List<String> errors = new ArrayList<String>();
		// Both ports lie just outside the accepted range and give the same range message. Text
		// that is not a number gives a different message.
		for (String port : new String[] {"1022", "65536"}) {
			editor.m_jtfPort.setText(port);
			errors.clear();
			assertFalse(port, editor.isContentValid(errors));
			assertEquals(Arrays.asList(GHMessages.TRAFileResourceEditor_invalidPortForBwPrivateProcess1), errors);
		}
		editor.m_jtfPort.setText("port");
		errors.clear();
		assertFalse(editor.isContentValid(errors));
		assertEquals(Arrays.asList(GHMessages.TRAFileResourceEditor_invalidPortForBwPrivateProcess2), errors);

		// An empty port passes validation, but a host of only spaces counts as missing.
		editor.m_jtfPort.setText("");
		assertTrue(editor.isContentValid(new ArrayList<String>()));
		editor.m_jtfHost.setText(" ");
		errors.clear();
		assertFalse(editor.isContentValid(errors));
		assertEquals(Arrays.asList(GHMessages.TRAFileResourceEditor_noHostDefined), errors);
		// With no path, the missing-file message comes first and the next message mentions the
		// browse action.
		editor.m_jtfPath.setText("");
		errors.clear();
		assertFalse(editor.isContentValid(errors));
		assertEquals(GHMessages.TRAFileResourceEditor_noTraFileDefined, errors.get(0));
		assertTrue(errors.get(1).contains(GHMessages.TRAFileResourceEditor_browse));
	}

	@Test
	public void loadsTraPropertiesThroughTaggedPath() throws Exception {
		// The first line ends in spaces, yet its value is read back as "true" without them.
		File tra = m_folder.newFile("engine.tra");
		try (FileWriter writer = new FileWriter(tra)) {
			writer.write("Trace.Task.*=true  \nTrace.Info.Publish.Service=7500\n");
		}
		Project project = new Project(m_folder.getRoot().getAbsolutePath());
		// The path starts with the project root tag, which getTRAProperties resolves through the
		// project's tag data store.
		TRAFileResource resource = X_build(project, "%%PROJECT/ROOT_DIRECTORY%%/engine.tra");
		Properties properties = resource.getTRAProperties(project.getTagDataStore());
		assertEquals("true", properties.getProperty("Trace.Task.*"));
		assertEquals("7500", properties.getProperty("Trace.Info.Publish.Service"));

		// a new path, set by the editor or restored, is read afresh
		try (FileWriter writer = new FileWriter(m_folder.newFile("other.tra"))) {
			writer.write("Trace.Info.Publish.Service=7600\n");
		}
		resource.setFile("%%PROJECT/ROOT_DIRECTORY%%/other.tra");
		assertEquals("7600", resource.getTRAProperties(project.getTagDataStore()).getProperty("Trace.Info.Publish.Service"));
		Config state = new SimpleXMLConfig();
		// A second resource built on engine.tra saves its state. Restoring that state into this
		// resource points it back at engine.tra, whose value 7500 is then read again.
		X_build(project, "%%PROJECT/ROOT_DIRECTORY%%/engine.tra").saveResourceState(state);
		resource.restoreResourceState(state, ResourceDeserialisationContext.createDefaultContext());
		assertEquals("7500", resource.getTRAProperties(project.getTagDataStore()).getProperty("Trace.Info.Publish.Service"));
	}

	@Test
	public void exposesFileNamePropertyAndHost() {
		TRAFileResource resource = X_build(null, "/tibco/bw/engine.tra");
		resource.setHost("bwhost");
		ProbePropertySource source = ((EditableResourceProbePropertySourceFactoryPlugin) m_plugin.getInstance("tra.probe"))
				.getFactory().createProbePropertySource(resource);
		// The probe source offers only the file-name property, and an unknown property name gives
		// an empty string rather than null.
		assertEquals(Arrays.asList(TRAProbePropertySourceAdaptor.FILE_NAME_PROPERTY), source.getProperties());
		assertEquals("/tibco/bw/engine.tra", source.getPropertyValue("fileNameProperty"));
		assertEquals("", source.getPropertyValue("other"));
		// The host translator returns whatever host was set on the resource.
		EditableResourcePhysicalHostTranslator translator = new TRAFilePhysicalHostTranslator();
		assertEquals("bwhost", translator.getHost(resource));
	}
}
