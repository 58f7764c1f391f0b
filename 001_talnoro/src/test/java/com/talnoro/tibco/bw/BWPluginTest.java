/*
 * Starts BWPlugin and checks what startup puts into the shared registries: a repository-node
 * parser factory for each node type, and schema-source ID mappers for the private-process and AE
 * schema types. It then checks the extension instances the plugin hands out, before shutting it
 * down.
 */
package com.talnoro.tibco.bw;

import static com.talnoro.testsupport.TestSupport.assertEveryExtensionAnswered;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.talnoro.ghTester.schema.SchemaSourceIDMapperRegistry;
import com.talnoro.ghTester.synchronisation.extensions.SyncExtension;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.SchemaTypePlugin;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.extensions.RepoNodeExtensionManager;

/**
 * BWPlugin as the host starts it: the repository-node parsers and schema-source ID mappers it
 * registers, and what each of its extensions gives.
 */
public class BWPluginTest {

	@Test
	public void startupRegistersTheNodeParsersAndTheSchemaSourceIDMappers() throws Exception {
		BWPlugin plugin = new BWPlugin();
		plugin.startup();
		// Each node type must map to a factory that reports the same type back, so a misspelt
		// registration fails here under that type's name.
		for (String type : Arrays.asList("sharedhttp", "sharedtcp", "rvtransport", "sharedjmscon", "sharedjmsapp", "sharedjdbc", "xsd", "wsdl", "dtd", "substvar", "process", "serviceagent", "adb", "adapter", "adapterSession", "adapterEndpoint")) {
			assertEquals(type, RepoNodeExtensionManager.getManager().getRepoNodeParserFactory(type).getType());
		}
		// The mappers append a per-type suffix to the given ID: "item" becomes "item_ppsss" here
		// and "item_aesss" for AE schemas.
		assertEquals("item_ppsss", SchemaSourceIDMapperRegistry.get(new SchemaType("Private Process", null)).getSchemaSourceID("item"));
		assertEquals("item_aesss", SchemaSourceIDMapperRegistry.get(new SchemaType("AE Schema", null)).getSchemaSourceID("item"));

		assertEveryExtensionAnswered(plugin);
		assertEquals("bw_project_resource", ((SyncExtension) plugin.getInstance("bw.sync")).getResourceType());
		assertEquals("dtl_resource", ((SyncExtension) plugin.getInstance("dtl.sync")).getResourceType());
		assertEquals("Private Process", ((SchemaTypePlugin) plugin.getInstance("privateprocess.source.plugin")).getType().getID());
		plugin.shutdown();
	}
}
