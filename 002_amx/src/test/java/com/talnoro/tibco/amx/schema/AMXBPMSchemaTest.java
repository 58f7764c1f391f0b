/*
 * Checks that AMXBPMSchemaManager, driven by application model events for a server item, builds a
 * schema from the fixture's workspace and gives the server a model of its processes and steps. The
 * listener from newInstance gets ITEM_ADDED, ITEM_CHANGED and ITEM_REMOVED events by hand, and the
 * project's schema provider is read after each. The expected lists fix the order of roots, of
 * process fields and of step fields.
 */
package com.talnoro.tibco.amx.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.bpm.model.BPMNodeModel;
import com.talnoro.ghTester.bpm.model.BPMProcedure;
import com.talnoro.ghTester.bpm.model.BPMStep;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.tibco.amx.AMXBPMServerDefinition;
import com.talnoro.tibco.amx.BPMFixture;

public class AMXBPMSchemaTest {

	@Rule
	public BPMFixture m_bpm = new BPMFixture();

	/**
	 * Formats each child as "name id" in getChildrenRO order; a decimal field named amount gives
	 * "amount #Decimal Number".
	 */
	private static List<String> X_children(Definition definition) {
		List<String> children = new ArrayList<String>();
		for (AssocDef child : definition.getChildrenRO()) {
			children.add(child.getName() + " " + child.getID());
		}
		return children;
	}

	@Test
	public void aServerItemGetsASchemaOfItsProcessesAndTasksAndAModel() {
		Project project = new Project("/projects/claims");
		IApplicationModel model = project.getApplicationModel();
		// The server is defined against this project so its schema lands in the project's schema
		// provider.
		AMXBPMServerDefinition server = m_bpm.definition(project);
		IApplicationItem item = model.addItem(null, "Claims BPM", server);

		// What getInstance("schema.AMXBPMServer") would return in a beta build.
		AMXBPMSchemaManager manager = new AMXBPMSchemaManager();
		// The item's type must be one the manager supports, or it would not be expected to build a
		// schema for it.
		assertTrue(manager.supportedItems().contains(item.getType()));
		IApplicationModelListener listener = manager.newInstance(model, project);
		// The event goes straight to the listener rather than through the model.
		listener.applicationItemEvent(new ApplicationModelEvent(model, ApplicationModelEventType.ITEM_ADDED, item));

		// The schema is looked up by the server's id and carries that id as its name.
		Schema schema = project.getSchemaProvider().getSchema(server.getID());
		assertEquals(server.getID(), schema.getName());
		List<String> roots = new ArrayList<String>();
		for (Root root : schema.getRoots().getChildrenRO()) {
			roots.add(root.getID() + " " + root.getName());
		}
		// Each step has a root with a "step." id, and the roots of the steps come before the
		// process root, which has a "procedure." id.
		assertEquals(Arrays.asList("step.act1 ReviewClaim", "step.act2 ApproveClaim", "procedure.ClaimProcess ClaimProcess"), roots);
		Definition procedure = schema.getDefinitions().getChild("procedure.ClaimProcess");
		assertEquals("Case", procedure.getMetaType());
		// The process definition lists five INSTANCE and MODULE fields, then its case fields
		// amount and customer, then one child per step that points to that step's id.
		assertEquals(Arrays.asList("INSTANCE.ID #String", "INSTANCE.NAME #String", "INSTANCE.START_DATE #Date Time", "INSTANCE.STATUS #String",
				"MODULE.NAME #String", "amount #Decimal Number", "customer #String", "step.act1 step.act1", "step.act2 step.act2"), X_children(procedure));
		// The step definition lists customer and amount, then amount and customer, and ends with a
		// child pointing to meta.step.act1.
		assertEquals(Arrays.asList("customer #String", "amount #Decimal Number", "amount #Decimal Number", "customer #String", "step.act1 meta.step.act1"),
				X_children(schema.getDefinitions().getChild("step.act1")));

		// The node model exists once the item was added and is cleared again on removal.
		BPMNodeModel nodeModel = server.getModel();
		BPMProcedure claims = nodeModel.getProcedures().get(0);
		assertEquals(1, nodeModel.getProcedures().size());
		assertEquals("ClaimProcess", claims.getName());
		// The procedure's case data has the same id as its definition in the schema.
		assertEquals("procedure.ClaimProcess", claims.getCaseData().getID());
		List<String> steps = new ArrayList<String>();
		for (BPMStep step : claims.getSteps()) {
			steps.add(step.getName() + ": " + step.getDescription() + " " + step.getInput().getID());
		}
		assertEquals(Arrays.asList("ReviewClaim: Review the claim step.act1", "ApproveClaim: Approve the claim step.act2"), steps);

		// A change of the server's settings rebuilds the schema from the new workspace root.
		server.getProperties().setWorkspaceRoot(m_bpm.getWorkspace().getPath() + "/missing");
		// With the workspace root pointing to a missing folder, the change leaves no schema at all
		// rather than an empty one.
		listener.applicationItemEvent(new ApplicationModelEvent(model, ApplicationModelEventType.ITEM_CHANGED, item));
		assertNull(project.getSchemaProvider().getSchema(server.getID()));

		// Removal drops the schema source and the server's model.
		listener.applicationItemEvent(new ApplicationModelEvent(model, ApplicationModelEventType.ITEM_REMOVED, item));
		assertNull(project.getSchemaProvider().getSource(server.getID()));
		assertNull(server.getModel());
	}
}
