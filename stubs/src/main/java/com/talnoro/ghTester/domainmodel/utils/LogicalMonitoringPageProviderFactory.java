package com.talnoro.ghTester.domainmodel.utils;

import java.util.Map;

import javax.swing.JList;
import javax.swing.JScrollPane;

import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;

/**
 * Stand-in for the host tool's monitoring page of a logical component's editor: a list of the
 * IDs of the resources its monitors watch.
 */
public class LogicalMonitoringPageProviderFactory extends AbstractPageProviderFactory {

	public static final String TAB_NAME = "Monitoring";

	public LogicalMonitoringPageProviderFactory() {
		super(TAB_NAME);
	}

	@Override
	public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
		JList<String> list = new JList<String>();
		if (viewer.getResource() instanceof LogicalComponent) {
			Map<String, MonitorableResource> monitors = ((LogicalComponent) viewer.getResource()).getMonitors();
			String[] ids = new String[monitors.size()];
			int i = 0;
			for (MonitorableResource monitor : monitors.values()) {
				ids[i++] = monitor.getResourceID();
			}
			list.setListData(ids);
		}
		return new ComponentPageProvider(getName(), new JScrollPane(list));
	}
}
