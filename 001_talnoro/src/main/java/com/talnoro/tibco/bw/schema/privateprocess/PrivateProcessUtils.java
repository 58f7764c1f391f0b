/*
 * Resolves a BW project's private-process schema and finds the start and end roots of a named
 * process in it. The project ID is turned into a schema source ID through the mapper registered
 * for PrivateProcessSchemaSource.TYPE. That ID then fetches the Schema or SchemaSource from the
 * static schema provider. Start and end lookups scan the schema's roots by title, and
 * populateHeaderMessage records their presence on a header message. Nothing is cached, so each
 * call fetches the schema and scans it again.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.ghTester.schema.SchemaSourceIDMapper;
import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.StaticSchemaProvider;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PrivateProcessUtils {

	/**
	 * "In" and "Out" are written as the strings "true" or "false"; each is computed by its own
	 * full scan of the schema roots.
	 */
	public static void populateHeaderMessage(String bwProjectID, String privateProcessID, Message headerMessage) {
		DefaultMessage.addNonNull(headerMessage, "ProcessName", privateProcessID);
		DefaultMessage.addNonNull(headerMessage, "In", Boolean.toString(hasStartSchema(bwProjectID, privateProcessID)));
		DefaultMessage.addNonNull(headerMessage, "Out", Boolean.toString(hasEndSchema(bwProjectID, privateProcessID)));
	}

	public static String getSourceID(String bwProjectID) {
		// Without a registered mapper the source ID is null, and that null is what getSchema and
		// getPrivateProcessIDs pass on to the provider.
		SchemaSourceIDMapper generator = SchemaSourceIDMapperRegistry.get(PrivateProcessSchemaSource.TYPE);
		if(generator != null) {
			return generator.getSchemaSourceID(bwProjectID);
		}
		return null;
	}

	public static Schema getSchema(String bwProjectID) {
		return StaticSchemaProvider.getSchemaProvider().getSchema(getSourceID(bwProjectID));
	}

	public static Root getStartRoot(String bwProjectID, String privateProcessID) {
		return findRoot(bwProjectID, privateProcessID, "__START");
	}

	public static Root getEndRoot(String bwProjectID, String privateProcessID) {
		return findRoot(bwProjectID, privateProcessID, "__END");
	}

	public static String getStartRootID(String bwProjectID, String privateProcessID) {
		Root root = getStartRoot(bwProjectID, privateProcessID);
		if(root != null) {
			return root.getID();
		}
		return null;
	}

	public static String getEndRootID(String bwProjectID, String privateProcessID) {
		Root root = getEndRoot(bwProjectID, privateProcessID);
		if(root != null) {
			return root.getID();
		}
		return null;
	}

	public static List<String> getErrorSchemaRootIDs(String bwProjectID, String privateProcessID) {
		return Collections.emptyList();
	}

	public static boolean hasStartSchema(String bwProjectID, String privateProcessID) {
		if(getStartRoot(bwProjectID, privateProcessID) != null) {
			return true;
		}
		return false;
	}

	public static boolean hasEndSchema(String bwProjectID, String privateProcessID) {
		if(getEndRoot(bwProjectID, privateProcessID) != null) {
			return true;
		}
		return false;
	}

	public static boolean hasErrorSchemas(String bwProjectID, String privateProcessID) {
		return !getErrorSchemaRootIDs(bwProjectID, privateProcessID).isEmpty();
	}

	public static List<String> getPrivateProcessIDs(String bwProjectID) {
		SchemaSource source = StaticSchemaProvider.getSchemaProvider().getSource(getSourceID(bwProjectID));
		// Only a PrivateProcessSchemaSource can list process IDs; any other source type falls
		// through to the empty list.
		if(source != null && source instanceof PrivateProcessSchemaSource) {
			PrivateProcessSchemaSource ppSource = (PrivateProcessSchemaSource) source;
			try {
				return ppSource.getPrivateProcessIDs();
			}
			catch (Exception e) {
				// An exception is logged at INFO and the method returns the same empty list as "no
				// processes", so callers cannot tell the two apart.
				Logger.getLogger(PrivateProcessUtils.class.getName()).log(Level.INFO, null, e);
			}
		}

		return Collections.emptyList();
	}

	/**
	 * The first root in schema order whose title is the process ID followed by the
	 * suffix is returned, e.g. "Proc/A__START" for "Proc/A" and "__START". Null when the schema is
	 * not found.
	 */
	private static Root findRoot(String bwProjectID, String privateProcessID, String suffix) {
		Schema schema = getSchema(bwProjectID);
		if(schema == null) {
			return null;
		}

		// The scan stops at the first match, so if two roots share a title, the later one is never
		// returned.
		for(Root r : schema.getRoots().getChildrenRO()) {
			String title = r.getTitle();
			if(title.equals(privateProcessID + suffix)) {
				return r;
			}
		}

		// Null is also returned when the schema exists but no root title matches, e.g. a process
		// with no "__END" root.
		return null;
	}

}
