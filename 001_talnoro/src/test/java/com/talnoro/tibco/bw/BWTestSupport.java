package com.talnoro.tibco.bw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.synchronisation.extensions.SyncExtension;
import com.talnoro.ghTester.synchronisation.model.DefaultSyncSourceParserContext;
import com.talnoro.ghTester.synchronisation.model.SyncResults;
import com.talnoro.ghTester.synchronisation.model.SyncSerialisedDetails;
import com.talnoro.ghTester.synchronisation.model.SyncSource;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.testsupport.TestSupport;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.bw.editableresource.BWProjectEditableResource;

/**
 * What the BW tests share: the sample projects, the host's part of building a resource from a
 * location and of synchronising it, a synchronised sample for a test class, and looking up what a
 * synchronisation found.
 */
final class BWTestSupport {

	private BWTestSupport() {
	}

	/** A sample under src/test/resources/bw. */
	static File sample(String name) throws Exception {
		return new File(BWTestSupport.class.getResource("/bw/" + name).toURI());
	}

	/** The CommonLib sample zipped into a design-time library file in the folder. */
	static File projlib(File folder) throws IOException, Exception {
		final Path root = sample("CommonLib").toPath();
		File projlib = new File(folder, "CommonLib.projlib");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(projlib))) {
			List<Path> files = new ArrayList<>();
			Files.walk(root).filter(Files::isRegularFile).forEach(files::add);
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		return projlib;
	}

	/** The resource the plug-in's editable-resource extension builds for the location, added to the project as the host does. */
	static <T extends EditableResource> T build(BWPlugin plugin, String extensionID, Project project, File location, String name) {
		EditableResourcePlugin ed = (EditableResourcePlugin) plugin.getInstance(extensionID);
		assertTrue(ed.getLocationRecognition().isSupportedLocation(location.getPath()));
		@SuppressWarnings("unchecked")
		T resource = (T) ed.getLocationRecognition().buildResource(project, location.getPath());
		project.getApplicationModel().addItem(null, name, resource);
		return resource;
	}

	/** Synchronises the resource through the plug-in's sync extension, as the host does. */
	static SyncResults sync(BWPlugin plugin, String extensionID, Project project, EditableResource resource, List<SyncResults> dependencies) throws Exception {
		SyncExtension extension = (SyncExtension) plugin.getInstance(extensionID);
		SyncSource source = extension.getSyncSourceFactory().createSource(resource);
		return source.createParser().parse(new DefaultSyncSourceParserContext(project), new NullProgressMonitor(), dependencies);
	}

	/** Adds the synchronised logical items under the sync source's item with their sync details, as the host does. */
	static void apply(Project project, EditableResource source, SyncResults results) {
		for (SyncSourceItem item : results.getResults()) {
			if (!results.isPhysical(item) && results.getResource(item) instanceof EditableResource) {
				SyncSourceItem parent = results.getParent(item);
				project.getApplicationModel().addItem(parent != null ? parent.getItemID() : source.getID(), item.getName(), (EditableResource) results.getResource(item));
				project.getApplicationModel().setSyncDetails(item.getItemID(), new SyncSerialisedDetails(item.getSourcePaths()));
			}
		}
	}

	static SyncSourceItem item(SyncResults results, String name, String targetType) {
		for (SyncSourceItem item : results.getResults()) {
			if (item.getName().equals(name) && targetType.equals(item.getTargetType())) {
				return item;
			}
		}
		throw new AssertionError("No " + targetType + " " + name + " in " + results.getResults());
	}

	@SuppressWarnings("unchecked")
	static <T> T resource(SyncResults results, String name, String targetType) {
		T resource = (T) results.getResource(item(results, name, targetType));
		assertNotNull(resource);
		return resource;
	}

	/** The messages' texts about the path (a path ending in it). */
	static List<String> messages(SyncResults results, String path) {
		List<String> texts = new ArrayList<>();
		for (SyncResults.SyncMessage message : results.getMessages()) {
			if (message.getPath() != null && message.getPath().endsWith(path)) {
				texts.add(message.getText());
			}
		}
		return texts;
	}

	/** The expression of the child node of that name (nested names joined by '/'). */
	static Object field(MessageFieldNode node, String path) {
		for (String name : path.split("/")) {
			MessageFieldNode found = null;
			for (MessageFieldNode child : node.getChildren()) {
				if (name.equals(child.getName())) {
					found = child;
				}
			}
			assertNotNull(path, found);
			node = found;
		}
		return node.getExpression();
	}

	/**
	 * A class rule: a BW plug-in started in its bundle, with a sample built into a project in a
	 * temporary folder and synchronised through "bw.sync", as the host does, before the class's
	 * tests; the plug-in and its bundle stopped and the folder deleted after them.
	 */
	static final class SynchronisedSample implements TestRule {
		private final TemporaryFolder m_folder = new TemporaryFolder();
		private final BWPlugin m_plugin = new BWPlugin();
		private final String m_sample;
		private Project m_project;
		private BWProjectEditableResource m_resource;
		private SyncResults m_results;

		SynchronisedSample(String sample) {
			m_sample = sample;
		}

		@Override
		public Statement apply(Statement base, Description description) {
			Statement synchronised = new Statement() {
				@Override
				public void evaluate() throws Throwable {
					m_project = new Project(m_folder.getRoot().getPath());
					m_resource = build(m_plugin, "bw.ed", m_project, sample(m_sample), m_sample);
					m_results = sync(m_plugin, "bw.sync", m_project, m_resource, Collections.emptyList());
					base.evaluate();
				}
			};
			return m_folder.apply(TestSupport.startedPlugin(m_plugin, new Activator()).apply(synchronised, description), description);
		}

		TemporaryFolder getFolder() {
			return m_folder;
		}

		BWPlugin getPlugin() {
			return m_plugin;
		}

		Project getProject() {
			return m_project;
		}

		BWProjectEditableResource getResource() {
			return m_resource;
		}

		SyncResults getResults() {
			return m_results;
		}
	}
}
