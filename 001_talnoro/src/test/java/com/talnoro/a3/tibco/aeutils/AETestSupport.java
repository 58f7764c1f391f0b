package com.talnoro.a3.tibco.aeutils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.tibco.bw.BWPlugin;

/**
 * What the AE tests share: the AE sample project, and the host's part of adding a BW project or
 * design-time library resource and telling the AE plug-in's project listener about it.
 */
final class AETestSupport {

	static final AEPlugin AE = new AEPlugin();
	static final BWPlugin BW = new BWPlugin();

	static {
		try {
			BW.startup();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private AETestSupport() {
	}

	/** A sample under src/test/resources/ae. */
	static File sample(String name) throws Exception {
		return new File(AETestSupport.class.getResource("/ae/" + name).toURI());
	}

	/** The AEProject sample zipped into a design-time library file in the folder. */
	static File projlib(File folder) throws Exception {
		Path root = sample("AEProject").toPath();
		File projlib = new File(folder, "AELib.projlib");
		List<Path> files = new ArrayList<>();
		Files.walk(root).filter(p -> Files.isRegularFile(p) && !p.endsWith("vcrepo.dat")).forEach(files::add);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(projlib))) {
			for (Path file : files) {
				zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		return projlib;
	}

	/** The project's listener, made by the AE plug-in's listener factory as the host makes it. */
	static IApplicationModelListener listener(Project project) {
		IApplicationModelListenerFactory factory = (IApplicationModelListenerFactory) AE.getInstance("ae.listener.factory");
		return factory.newInstance(project.getApplicationModel(), project);
	}

	/** The resource BWPlugin's editable-resource extension builds for the location, added to the project. */
	static <T extends EditableResource> T build(String extensionID, Project project, File location) {
		EditableResourcePlugin ed = (EditableResourcePlugin) BW.getInstance(extensionID);
		@SuppressWarnings("unchecked")
		T resource = (T) ed.getLocationRecognition().buildResource(project, location.getPath());
		project.getApplicationModel().addItem(null, location.getName(), resource);
		return resource;
	}

	/** Tells the listener what happened to the resource's item, as the host does. */
	static void fire(IApplicationModelListener listener, Project project, ApplicationModelEventType type, EditableResource resource) {
		listener.applicationItemEvent(new ApplicationModelEvent(project.getApplicationModel(), type, project.getApplicationModel().getItem(resource.getID())));
	}

	/** The ID of the resource's AE schema source and generic application. */
	static String aeID(EditableResource resource) {
		return resource.getID() + "_aesss";
	}
}
