/*
 * A local repository panel variant that asks for a project directory instead of a file. It
 * supplies its own label text and panel name, and a file chooser that is limited to directories.
 */
package com.talnoro.a3.tibco.aeutils.gui.repoSelector;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.swing.filechooser.GHFileChooser;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class ProjectRepoPanel extends LocalRepoPanel
{
    public static final String PROJECT_DIRECTORY = GHMessages.ProjectRepoPanel_projDir1;

    public ProjectRepoPanel(boolean isAdaptor, A3GUIPane guiPane, TagSupport support)
    {
        super(isAdaptor, guiPane, support);
    }

    protected String getRepoLabelText()
    {
        return PROJECT_DIRECTORY;
    }

    protected GHFileChooser createFileChooser() {
        GHFileChooser directoryChooser = new GHFileChooser();
        directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The added filter accepts directories only, which agrees with the DIRECTORIES_ONLY mode.
        // It is labelled with the project description text in the chooser's filter list.
        directoryChooser.addChoosableFileFilter(new FileFilter()
        {
            public boolean accept(File f)
            {
                return f.isDirectory();
            }

            public String getDescription()
            {
                return GHMessages.ProjectRepoPanel_tibcoAEProj; 
            }
        });

        return directoryChooser;
    }

    public String getPanelName()
    {
        return GHMessages.ProjectRepoPanel_projDir2; 
    }

}
