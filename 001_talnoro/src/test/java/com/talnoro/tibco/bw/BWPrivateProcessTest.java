/*
 * Exercises the private processes of a synchronised sample project, from the schema side to the
 * wire. A class-wide setup applies the sync results, creates the AE plugin's application-model
 * listener and fires ITEM_ADDED for the BW resource. It then adds the private-process schema
 * source to the static provider, and teardown removes it again. The tests read roots and imports
 * from that source, drive the formatter and editor pane, and send requests through a transport the
 * listener creates for a TRA resource, aimed at an in-process engine or at a port with nothing
 * listening. Model events reach the listener through X_fire, so s_listener must exist before any
 * test runs.
 */
package com.talnoro.tibco.bw;

import static com.talnoro.testsupport.TestSupport.findAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

import com.talnoro.a3.a3core.A3GUIFactory;
import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3utils.TransportManagerException;
import com.talnoro.a3.tibco.aeutils.AEPlugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaProperty;
import com.talnoro.schema.SchemaTypePlugin;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.schema.gui.roots.AbstractSchemaRootSelectableFactory;
import com.talnoro.schema.mapping.MessageFieldNodeSettings;
import com.talnoro.schema.roots.AbstractPreviewSchemaRootSelectable;
import com.talnoro.schema.roots.RootsModel;
import com.talnoro.tags.TagSupport;
import com.talnoro.testsupport.TestSupport.TransportEvents;
import com.talnoro.tibco.bw.privateprocess.BWPrivateProcessHttpTransportSettings;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.trafile.TRAFilePlugin;
import com.talnoro.tibco.trafile.TRAFileResource;
import com.tibco.bw.engine.ProcessStarterServer;

/**
 * The private processes of the PrivateProject sample (synchronised, then added to the project's
 * listener as the host does): the schema source's start, end and error roots of each form and its
 * root selector, the formatter and the message editor panel, and a TRA resource's transport that
 * calls a process on the engine's process-starter endpoint, or reports a refused connection.
 */
public class BWPrivateProcessTest {

	/**
	 * The process that most requests and root lookups use; its root titles are this path plus
	 * "__START", "__END", or "__ERROR_SCHEMA__" and an error name.
	 */
	private static final String ELEMENT = "/Processes/Private/Element";

	/**
	 * Synchronised once for the whole class, so every test shares the same project, resource,
	 * results and temporary folder.
	 */
	@ClassRule
	public static final BWTestSupport.SynchronisedSample s_sample = new BWTestSupport.SynchronisedSample("PrivateProject");

	/**
	 * Created in setup from the AE plugin's listener factory; X_fire hands every model event to
	 * it, which is how TRA resources gain and lose their transports.
	 */
	private static IApplicationModelListener s_listener;

	@BeforeClass
	public static void addToTheListener() throws Exception {
		// The results are applied first so the application model already holds the resource's item
		// when X_fire builds the ITEM_ADDED event from it.
		BWTestSupport.apply(s_sample.getProject(), s_sample.getResource(), s_sample.getResults());
		s_listener = ((IApplicationModelListenerFactory) new AEPlugin().getInstance("ae.listener.factory")).newInstance(s_sample.getProject().getApplicationModel(), s_sample.getProject());
		// Announces the BW project resource to the listener, as the host does when the item is
		// added.
		X_fire(ApplicationModelEventType.ITEM_ADDED, s_sample.getResource());
		// the host's one schema provider is the open project's
		StaticSchemaProvider.getSchemaProvider().addSource(s_sample.getProject().getSchemaProvider().getSource(PrivateProcessUtils.getSourceID(s_sample.getResource().getID())));
	}

	@AfterClass
	public static void stop() throws Exception {
		// The static provider outlives this class, so the source added in setup is removed by the
		// same ID to keep it away from other test classes.
		StaticSchemaProvider.getSchemaProvider().removeSource(PrivateProcessUtils.getSourceID(s_sample.getResource().getID()));
	}

	/**
	 * Looks the resource's item up in the project's application model, so the resource must have
	 * been added to the model first, as X_tra does.
	 */
	private static void X_fire(ApplicationModelEventType type, EditableResource resource) {
		s_listener.applicationItemEvent(new ApplicationModelEvent(s_sample.getProject().getApplicationModel(), type, s_sample.getProject().getApplicationModel().getItem(resource.getID())));
	}

	/**
	 * Returns the first root whose title matches, or null when none has it.
	 */
	private static Root X_root(Schema schema, String title) {
		for (Root root : schema.getRoots().getChildrenRO()) {
			if (title.equals(root.getTitle())) {
				return root;
			}
		}
		return null;
	}

	/**
	 * Renders each child as name=ID and rewrites a leading "pre" plus digits to "pre", so
	 * "pre3:Order" becomes "pre:Order" and the assertions do not depend on the number an import
	 * prefix is given.
	 */
	private static List<String> X_children(Definition definition) {
		List<String> children = new ArrayList<>();
		for (AssocDef child : definition.getChildrenRO()) {
			children.add(child.getName() + "=" + child.getID().replaceFirst("^pre\\d+:", "pre:"));
		}
		return children;
	}

	@Test
	public void theSchemaSourceBuildsTheRootsOfEachFormAndItsSelectorNamesTheProcess() throws Exception {
		String id = s_sample.getResource().getID();
		// The six process paths of the sample come back in this order, including Choice and Any,
		// which have no schemas.
		assertEquals(Arrays.asList("/Processes/Private/Any", "/Processes/Private/Choice", ELEMENT, "/Processes/Private/Ref", "/Processes/Private/Type", "/Processes/Private/WSDL"),
				PrivateProcessUtils.getPrivateProcessIDs(id));
		Schema schema = PrivateProcessUtils.getSchema(id);
		// The source's name is the resource ID with "_ppsss" appended, the same form the plugin's
		// ID mapper produces.
		assertEquals(id + "_ppsss", schema.getName());
		assertEquals("/", schema.getRoots().getRootDelimiter());

		// an element with a complex type (a nested one and a referenced element), of a built-in type, and an error schema
		Definition start = X_root(schema, ELEMENT + "__START").getReferencedDefinition();
		// A built-in type shows as "#string", a nested complex type gets an ID under the start
		// root's title, and a referenced element keeps its prefixed qualified name.
		assertEquals(Arrays.asList("customer=#string", "address=" + ELEMENT + "__START/address", "Order=pre:Order"), X_children(start));
		// The second child, address, resolves to the nested type, whose one child is a string.
		assertEquals(Arrays.asList("city=#string"), X_children(start.getChildrenRO().get(1).getReferencedDefinition()));
		assertEquals("int", X_root(schema, ELEMENT + "__END").getReferencedDefinition().getMetaType());
		// An error schema is a root of its own, titled with the process path, "__ERROR_SCHEMA__"
		// and the error name.
		assertEquals(Arrays.asList("reason=#string"), X_children(X_root(schema, ELEMENT + "__ERROR_SCHEMA__Rejected").getReferencedDefinition()));
		// getStartRootID, computed from the resource ID and process path alone, gives the same ID
		// the source assigned to the start root.
		assertEquals(PrivateProcessUtils.getStartRootID(id, ELEMENT), X_root(schema, ELEMENT + "__START").getID());
		assertEquals("boolean", X_root(schema, "/Processes/Private/Type__END").getReferencedDefinition().getMetaType());
		// element references and WSDL messages are roots in the imported schemas
		assertTrue(X_root(schema, "/Processes/Private/Ref__START").getID().matches("pre\\d+:Order"));
		assertTrue(X_root(schema, "/Processes/Private/Ref__END").getID().matches("pre\\d+:Confirmation"));
		assertTrue(X_root(schema, "/Processes/Private/WSDL__START").getID().matches("pre\\d+:getOrderRequest"));
		// The WSDL process has an end schema even though its roots live in an imported WSDL.
		assertTrue(PrivateProcessUtils.hasEndSchema(id, "/Processes/Private/WSDL"));
		List<String> imports = new ArrayList<>();
		schema.getImports().getChildrenRO().forEach(i -> imports.add(i.getSchemaLocation()));
		// Each import's schema location is a kind word followed by the project path, one for the
		// XSD element reference and one for the WSDL message.
		assertTrue(imports.containsAll(Arrays.asList("xmlMsgRef /Schemas/Order.xsd", "wsMsgRef /Schemas/Svc.wsdl")));
		// a choice, a group reference and any element give no schema
		for (String process : Arrays.asList("/Processes/Private/Choice", "/Processes/Private/Any")) {
			// The process path is the assertion message, so a failure names which of the two
			// processes had a schema.
			assertFalse(process, PrivateProcessUtils.hasStartSchema(id, process));
			assertFalse(process, PrivateProcessUtils.hasEndSchema(id, process));
		}

		SchemaTypePlugin type = (SchemaTypePlugin) s_sample.getPlugin().getInstance("privateprocess.source.plugin");
		// The selector factory gets the static provider, fresh node settings and a roots model of
		// this schema; the remaining arguments are null here.
		AbstractPreviewSchemaRootSelectable selector = (AbstractPreviewSchemaRootSelectable) ((AbstractSchemaRootSelectableFactory) type.getRootSelectableFactory())
				.createSchemaRootSelectable(StaticSchemaProvider.getSchemaProvider(), new MessageFieldNodeSettings(), new RootsModel(schema), null, null, null).build();
		// Even an error root yields exactly one property, ProcessName, set to the process path in
		// front of the root's suffix.
		selector.setSelectedRoot(X_root(schema, ELEMENT + "__ERROR_SCHEMA__Rejected").getID());
		assertEquals(Arrays.asList(new SchemaProperty("ProcessName", ELEMENT)), selector.getSchemaProperties().getProperties());
	}

	@Test
	public void theFormatterAndTheEditorPanelListAndNameTheProjectsPrivateProcesses() throws Exception {
		// The formatter's ID is a localised message string, and compile returns the body's text
		// field unchanged, as "<quantity>3</quantity>" shows.
		MessageFormatter formatter = (MessageFormatter) s_sample.getPlugin().getInstance("tibco.bw.privateprocess.GHTesterProcessStarterMessageFormatter");
		assertEquals(GHMessages.BWPrivateProcessFormatter_privateProcess, formatter.getID());
		assertEquals("tibco.bw.privateprocess", formatter.getCompiledType());
		assertEquals("<quantity>3</quantity>", formatter.compile(X_message(new DefaultMessage(), "<quantity>3</quantity>")));

		A3GUIFactory factory = (A3GUIFactory) s_sample.getPlugin().getInstance("tibco.bw.privateprocess.a3GUI");
		// The editor pane is offered only for TRA file resource templates.
		assertEquals(Arrays.asList("tibco_tra_file_resource"), Arrays.asList(factory.getSupportedTemplateTypes()));
		// The pane needs the project's tag data store; the first argument is null here.
		A3GUIPane pane = factory.getProducerPane(null, new TagSupport(s_sample.getProject().getTagDataStore()));
		Config state = new SimpleXMLConfig();
		// logicalTransportID names the BW resource whose processes fill the combo box, and
		// ProcessName names the process to select.
		state.set("logicalTransportID", s_sample.getResource().getID());
		state.set("ProcessName", "/Processes/Private/Type");
		JComboBox<?> processes = findAll(pane.getComponent(state), JComboBox.class).get(0);
		// Six items, one per private process, matching what getPrivateProcessIDs returns in the
		// first test.
		assertEquals(6, processes.getItemCount());
		Message header = new DefaultMessage();
		// The pane writes ProcessName, In and Out into the given header; for Type both flags come
		// out "true".
		pane.getMessage(header);
		assertEquals(Arrays.asList("/Processes/Private/Type", "true", "true"), Arrays.asList(header.get("ProcessName").getValue(), header.get("In").getValue(), header.get("Out").getValue()));

		Message any = new DefaultMessage();
		any.add(new MessageField("ProcessName", "/Processes/Private/Any"));
		// setMessage selects the named process, and saveState then records it, so the selection
		// follows the message.
		pane.setMessage(any);
		Config saved = new SimpleXMLConfig();
		pane.saveState(saved);
		assertEquals("/Processes/Private/Any", saved.getString("ProcessName"));
		header = new DefaultMessage();
		pane.getMessage(header);
		// Any has neither a start nor an end schema, as the first test checks, and both flags turn
		// "false".
		assertEquals(Arrays.asList("false", "false"), Arrays.asList(header.get("In").getValue(), header.get("Out").getValue()));
	}

	@Test
	public void aTraResourcesTransportCallsAPrivateProcessOnTheEngine() throws Exception {
		// Port 0 lets the engine take any free port, read back with getPort; the engine serves the
		// sample's processes.
		ProcessStarterServer engine = new ProcessStarterServer(0, BWTestSupport.sample("PrivateProject"));
		TRAFileResource tra = X_tra("bwengine.tra", engine.getPort());
		try {
			// The transport exists only once the listener has seen the TRA resource added, and the
			// manager keys it by the resource's ID.
			X_fire(ApplicationModelEventType.ITEM_ADDED, tra);
			Transport transport = s_sample.getProject().getTransportManager().getInstance(tra.getID());
			A3Message reply = X_call(transport, ELEMENT, "<Request><customer>Ann</customer></Request>");
			// The HTTP status comes back as a header field, and the process reply as the body's
			// first field.
			assertEquals("200", reply.getHeader().get("httpStatus").getValue());
			assertEquals("<total><customer>Ann</customer></total>", reply.getBody().get(0).getValue());
			// An unknown process is still a reply, with status 404, not a transport error, since
			// X_call asserts there is none.
			assertEquals("404", X_call(transport, "/Processes/Private/Missing", "<x/>").getHeader().get("httpStatus").getValue());
			// a header that names only the process, as the editor gives when none is selected
			Message header = new DefaultMessage();
			header.add(new MessageField("ProcessName", "/Processes/Private/Type"));
			MessageFormatter formatter = (MessageFormatter) s_sample.getPlugin().getInstance("tibco.bw.privateprocess.GHTesterProcessStarterMessageFormatter");
			TransportEvents replies = new TransportEvents();
			// The same formatter serves for sending the request and for reading the reply;
			// sendRequest must return true, and the reply then comes as the next event.
			assertTrue(transport.sendRequest(null, X_message(header, "<quantity>3</quantity>"), formatter, replies, formatter, null));
			assertEquals("200", replies.next().getMessage().getHeader().get("httpStatus").getValue());

			// the engine moves: the transport follows its TRA resource, and goes with it
			engine.close();
			engine = new ProcessStarterServer(0, BWTestSupport.sample("PrivateProject"));
			tra.setPrivateProcessPort(String.valueOf(engine.getPort()));
			// ITEM_CHANGED makes the transport instance already held pick up the new port, so no
			// new instance is fetched before the next call.
			X_fire(ApplicationModelEventType.ITEM_CHANGED, tra);
			assertEquals("<accepted>3</accepted>", X_call(transport, "/Processes/Private/Type", "<quantity>3</quantity>").getBody().get(0).getValue());
			// After ITEM_REMOVED the manager has no transport under the ID, and getInstance
			// throws.
			X_fire(ApplicationModelEventType.ITEM_REMOVED, tra);
			try {
				s_sample.getProject().getTransportManager().getInstance(tra.getID());
				fail("the transport goes with its TRA resource");
			} catch (TransportManagerException expected) {
			}
		} finally {
			// engine may have been replaced above, so this closes whichever server is current.
			engine.close();
		}
	}

	@Test
	public void aRefusedConnectionIsReportedWithTheSettings() throws Exception {
		int port;
		// Opening and closing a socket on port 0 yields a port that was free a moment ago and now
		// has no listener, so the connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		TRAFileResource tra = X_tra("stopped.tra", port);
		X_fire(ApplicationModelEventType.ITEM_ADDED, tra);
		// The failure arrives as an event with an error and no message, not as an exception.
		TransportEvent event = X_send(s_sample.getProject().getTransportManager().getInstance(tra.getID()), ELEMENT, "<Request/>");
		assertNull(event.getMessage());
		// The error is the localised prefix followed by the host, the port and the request query
		// with ProcessName, In and Out.
		assertEquals(GHMessages.BWPrivateProcessTransport_failConnBwProjError + "127.0.0.1:" + port + "/?ProcessName=" + ELEMENT + "&In=true&Out=true", event.getError());
		// Removing the resource drops the transport made for it.
		X_fire(ApplicationModelEventType.ITEM_REMOVED, tra);

		// In and Out go into the query encoded, as the process name does
		Message header = new DefaultMessage();
		header.add(new MessageField("ProcessName", "/Processes/Private/Type"));
		header.add(new MessageField("In", "a&b=c"));
		A3Message request = X_message(header, "");
		// populateSettings writes the URL header from the message header alone. The process path
		// gets ".process" appended and each value is URL-encoded, so "a&b=c" becomes "a%26b%3Dc",
		// and the missing Out field shows as "null".
		new BWPrivateProcessHttpTransportSettings().populateSettings(request);
		assertEquals("/?ProcessName=%2FProcesses%2FPrivate%2FType.process&In=a%26b%3Dc&Out=null", request.getHeader().get("URL").getValue());
	}

	/** A TRA resource for the engine on 127.0.0.1 and the port, built by TRAFilePlugin and added to the project. */
	private static TRAFileResource X_tra(String name, int port) throws Exception {
		// The file is created empty in the sample's temporary folder; the TRA plugin's location
		// recognition builds the resource from its path.
		File file = s_sample.getFolder().newFile(name);
		EditableResourcePlugin plugin = (EditableResourcePlugin) new TRAFilePlugin().getInstance("tibco.editableresource.trafile");
		TRAFileResource tra = (TRAFileResource) plugin.getLocationRecognition().buildResource(s_sample.getProject(), file.getPath());
		// Host and port are set on the resource after it is built, with the port stored as a
		// string.
		tra.setHost("127.0.0.1");
		tra.setPrivateProcessPort(String.valueOf(port));
		// The item goes in at the model's top level with no parent; no event is fired here, so
		// callers must fire ITEM_ADDED themselves to get a transport.
		s_sample.getProject().getApplicationModel().addItem(null, name, tra);
		return tra;
	}

	private static A3Message X_message(Message header, String xml) {
		Message body = new DefaultMessage();
		// The body holds a single "text" field, which the formatter's compile returns as is.
		body.add(new MessageField("text", xml));
		return new A3Message(header, body);
	}

	private static TransportEvent X_send(Transport transport, String process, String xml) throws Exception {
		Message header = new DefaultMessage();
		// The header is filled from the BW resource and process, giving ProcessName, In and Out as
		// the refused-connection test's query shows.
		PrivateProcessUtils.populateHeaderMessage(s_sample.getResource().getID(), process, header);
		MessageFormatter formatter = (MessageFormatter) s_sample.getPlugin().getInstance("tibco.bw.privateprocess.GHTesterProcessStarterMessageFormatter");
		TransportEvents replies = new TransportEvents();
		assertTrue(transport.sendRequest(null, X_message(header, xml), formatter, replies, formatter, null));
		// Only the first event is returned; callers check its error or its message.
		return replies.next();
	}

	private static A3Message X_call(Transport transport, String process, String xml) throws Exception {
		TransportEvent event = X_send(transport, process, xml);
		// The error text doubles as the failure message, so a failed call shows why.
		assertNull(event.getError(), event.getError());
		return event.getMessage();
	}
}
