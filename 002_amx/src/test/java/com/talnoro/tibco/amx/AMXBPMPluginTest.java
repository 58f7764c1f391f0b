/*
 * Tests the AMX BPM plugin outside a beta build, then its server resource. Outside a beta build
 * the plugin offers no extension and getInstance returns null for every listed id. The second test
 * therefore builds the resource and network plugins directly, as a beta build would return them.
 * It round-trips a server definition through Config state, checks the display description and
 * reads the host through the physical host translator.
 */
package com.talnoro.tibco.amx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditStrategy;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.network.extensions.NetworkModelPlugin;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.utils.password.Password;

public class AMXBPMPluginTest {

	@Test
	public void offersNothingOutsideABetaBuild() {
		AMXBPMPlugin plugin = new AMXBPMPlugin();
		// The extension list is empty, and no id from AMXBPMPlugin.extensions yields an instance.
		assertFalse(plugin.getExtensions().iterator().hasNext());
		for (A3Extension extension : AMXBPMPlugin.extensions) {
			assertNull(extension.getID(), plugin.getInstance(extension.getID()));
		}
	}

	@Test
	public void serverResourceSavesRestoresNamesItselfAndGivesItsHost() {
		// What getInstance("resource.AMXBPMServer") would return in a beta build.
		EditableResourcePlugin resourcePlugin = new EditableResourcePlugin(new AMXBPMServerDefinition(null), new AMXBPMServerEditableResourceDescriptor(), "amx", EditStrategy.PHYSICAL_VIEW);
		Project project = new Project("/projects/claims");
		AMXBPMServerDefinition fresh = (AMXBPMServerDefinition) resourcePlugin.getTemplate().create(project);
		assertEquals("amx_bpm_server_resource", fresh.getType());
		// The description shows user, host and port taken from the default properties.
		assertEquals("AMX BPM [sysadmin@localhost:8120]", fresh.getDisplayDescription());

		// A fresh resource saves its defaults, the password only as cipher text.
		Config state = new SimpleXMLConfig();
		fresh.saveResourceState(state);
		// The saved password is not stored as the plain default text.
		assertNotEquals("manage", state.getString(AMXBPMServerDefinition.PROPERTY_PASS));
		AMXBPMServerDefinition restored = (AMXBPMServerDefinition) resourcePlugin.getTemplate().create(project);
		restored.restoreResourceState(state, ResourceDeserialisationContext.createDefaultContext());
		// Restoring decodes the password back to the default.
		assertEquals("manage", restored.getProperties().getPassword().getPassword());

		AMXBPMServerProperties properties = fresh.getProperties();
		properties.setHost("bpm.example");
		properties.setPort("9120");
		properties.setUsername("clerk");
		Password password = new Password();
		password.setPassword("s3cret");
		properties.setPassword(password);
		properties.setWorkspaceRoot("/work/claims");
		state = new SimpleXMLConfig();
		fresh.saveResourceState(state);
		// The same restored object is reused, and restoring overwrites its host, port, user,
		// password and workspace root from the new state.
		restored.restoreResourceState(state, ResourceDeserialisationContext.createDefaultContext());
		assertEquals("AMX BPM [clerk@bpm.example:9120]", restored.getDisplayDescription());
		assertEquals("s3cret", restored.getProperties().getPassword().getPassword());
		assertEquals("/work/claims", restored.getProperties().getWorkspaceRoot());

		// What getInstance("network.AMXBPMServer") would return: it gives the server's host.
		NetworkModelPlugin network = new NetworkModelPlugin(AMXBPMServerDefinition.TEMPLATE_TYPE, new AMXBPMServerPhysicalHostTranslator());
		assertEquals("bpm.example", network.getTranslator().getHost(restored));

		// fresh still shares the properties object changed above, and a blank host drops the
		// bracketed part of the description.
		properties.setHost(" ");
		assertEquals("AMX BPM", fresh.getDisplayDescription());
	}
}
