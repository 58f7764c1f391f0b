/** Stand-in for the host tool's extension that adds menus and editor pages to the logical view's infrastructure components of the types it names. */
package com.talnoro.ghTester.architectureschool.ui.contribution;

import javax.swing.JMenuItem;

import com.talnoro.eclipse.ui.IWorkbenchWindow;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;

public interface LogicalResourceUIContribution {

	String EXTENSION_POINT_ID = "com.talnoro.ghTester.architectureschool.logicalresourceuicontribution";

	boolean willContributeTo(String infrastructureComponentTypeID);

	boolean willContributeMenus();

	JMenuItem[] getMenus(IWorkbenchWindow window, GHTesterWorkspace testerWorkspace);

	boolean willContributePageProviderFactory();

	PageProviderFactory getPageProviderFactory();
}
