package com.talnoro.ghTester.applicationmodel.extensions;

import java.util.Collection;
import java.util.EnumSet;

import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent.ApplicationModelEventType;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's extension that listens to a project's application model: the host
 * makes one listener per project and hands it the events of the supported kinds for items of the
 * supported types.
 */
public interface IApplicationModelListenerFactory {

	String EXTENSION_POINT_ID = "com.talnoro.ghTester.applicationmodel.listener";

	IApplicationModelListener newInstance(IApplicationModel model, Project project);

	EnumSet<ApplicationModelEventType> supportedEvents();

	Collection<String> supportedItems();
}
