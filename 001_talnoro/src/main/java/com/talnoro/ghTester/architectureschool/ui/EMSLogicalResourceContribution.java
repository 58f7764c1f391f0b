/*
 * Adds a Recording Studio tab with no settings of its own to infrastructure components of the EMS
 * destination transport type. willContributeTo decides which components get the tab, and menus are
 * declined. Each call to the page provider factory builds a fresh RecordingStudioPage whose config
 * keeps no state: applyChanges does nothing and its component is an empty JPanel.
 */
package com.talnoro.ghTester.architectureschool.ui;

import com.talnoro.eclipse.ui.IWorkbenchWindow;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentEditor;
import com.talnoro.ghTester.architectureschool.ui.contribution.LogicalResourceUIContribution;
import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;
import com.talnoro.ghTester.recordingstudio.providers.RecordingStudioPage;
import com.talnoro.ghTester.recordingstudio.providers.RecordingStudioPageContibution;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class EMSLogicalResourceContribution implements LogicalResourceUIContribution {

	public boolean willContributeTo(String infrastructureComponentTypeID) {
		// The constant is on the left, so a null ID gives false instead of throwing.
		return "ems_destination_transport".equals(infrastructureComponentTypeID); //$NON-NLS-1$
	}

	public boolean willContributeMenus() {
		return false;
	}

	public JMenuItem[] getMenus(IWorkbenchWindow window, GHTesterWorkspace testerWorkspace) {
		// Null here goes with willContributeMenus returning false.
		return null;
	}

	public boolean willContributePageProviderFactory() {
		return true;
	}

	public PageProviderFactory getPageProviderFactory() {
		return new AbstractPageProviderFactory(RecordingStudioPage.TAB_NAME) {
			@Override
			public PageProvider newInstance(final AbstractResourceViewer<?> viewer) {

				RecordingStudioPageContibution pageConfig = new RecordingStudioPageContibution() {
					@Override
					public void applyChanges() {
						// Do nothing here
					}

					@Override
					public Component getComponent(InfrastructureComponentEditor viewer) {
						return new JPanel();
					}					
				};
				
				// The cast through Object lets the generic viewer be cast without a compile-time
				// check, so a viewer that is not an InfrastructureComponentEditor throws
				// ClassCastException here at run time.
				return new RecordingStudioPage(pageConfig, (InfrastructureComponentEditor) (Object) viewer);
			}
		};
	}
}
