/*
 * Edits a design-time library resource through one tag-aware path field and a browse button. The
 * constructor builds the panel, hooks change tracking and loads the starting path. doSave writes
 * the path and a fixed repository type into the resource's connection state, and it also stores
 * the raw text in the user profile, which later editors load as their default. Validation resolves
 * tags first and then requires an existing file ending in .projlib.
 */
package com.talnoro.tibco.bw.dtl;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.UserProfile;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.swing.filechooser.GHFileChooser;
import com.talnoro.tags.TagDataStores;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.bw.BWConstants;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

public class DesignTimeLibraryResourceEditor extends AbstractResourceViewer<DesignTimeLibraryEditableResource> {
	
	/**
	 * User profile key shared by doSave, which writes the last saved path, and X_setValue, which
	 * reads it back as the default.
	 */
	private static final String DTL_MRU_LOCATION = "dtl.location";
    
	/**
	 * The only radio button, created selected and alone in its ButtonGroup, so it stays selected.
	 */
	private final JRadioButton m_jrbDat = new JRadioButton(BWConstants.DESIGN_TIME_LIBRARY, true);
	private final ScrollingTagAwareTextField m_jtfPath;
	
	private final JPanel m_connectionPanel = new JPanel();
	
	public DesignTimeLibraryResourceEditor(final DesignTimeLibraryEditableResource bwProject) {
		super(bwProject);
		
		// Must be created before X_buildPanel adds it to the browse panel. It uses the resource's
		// tag data store, so tags in the path resolve against that resource.
		m_jtfPath = new ScrollingTagAwareTextField(bwProject.getTagDataStore());
		X_buildPanel();
		
		// Listeners are attached before X_setValue, so loading the initial text also passes
		// through the document listener and calls fireDirty.
		X_setActions();
		X_setValue(bwProject);
	}

	@Override
	public void doSave() {
		// The parent save runs first. Then the current text, with any tags unresolved, is stored
		// as the resource's path together with the repository type.
		super.doSave();
		getResource().restoreConnectionState(X_getConnectionConfig());
		UserProfile.getInstance().setConfigurationValue(DTL_MRU_LOCATION, m_jtfPath.getText());
	}

	@Override
	public boolean isContentValid(final List<String> errors) {
		return X_isValidExported(errors);
	}

	@Override
	protected JComponent getComponent(Component parent) {
		return m_connectionPanel;
	}	

	private void X_buildPanel() {
		// One column fills the width, with three rows: the selection panel in a preferred-height
		// top row, a 5-pixel gap, and an empty row that takes the remaining height.
		m_connectionPanel.setLayout(new TableLayout(new double[][]{
				{TableLayout.FILL},
				{TableLayout.PREFERRED, 5, TableLayout.FILL}}
		));
		m_connectionPanel.add(X_createSelectionPanel(), "0,0");
	}

	private JPanel X_createSelectionPanel() {
		final JPanel ret = new JPanel(new BorderLayout());
		final JPanel browsePanel = X_createBrowsePanel();
		browsePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		ret.add(X_createButtonPanel(), BorderLayout.NORTH);
		ret.add(browsePanel, BorderLayout.SOUTH);
		return ret;
	}

	private JPanel X_createButtonPanel() {
		// Five columns are laid out but only cell 0,0 is filled, holding the single radio button.
		final JPanel ret = new JPanel(new TableLayout(new double[][] {{TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
		final ButtonGroup group = new ButtonGroup();
		group.add(m_jrbDat);
		
		ret.add(m_jrbDat, "0,0");
		return ret;
	}
	
	private JPanel X_createBrowsePanel() {
        // Label in column 0, path field stretching in column 2 and browse button in column 4, with
        // 5-pixel gaps between them.
        final JPanel ret = new JPanel(new TableLayout(new double[][] {{TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED}, {TableLayout.PREFERRED}}));
        
        ret.add(new JLabel(GHMessages.DesignTimeLibraryResourceEditor_location), "0,0");
        ret.add(m_jtfPath, "2,0");
        ret.add(new JButton(new PathBrowserAction()), "4,0");
        
        return ret;
	}
	
	private short X_getSelectedType() {
		// Fixed repository type written into the connection config;
		// DesignTimeLibrarySourceStringRecogniser writes the same value.
		return 104;
	}
	
	private boolean X_isValidExported(List<String> errors) {
		// Tags in the field text are resolved before the file is checked, so validation sees the
		// real path while doSave keeps the tagged text.
		String path = TagDataStores.getValue(m_jtfPath.getTagDataStore(), m_jtfPath.getText());
		
		File file = new File(path);
		// Existence is checked first, so a missing file reports a single error and the extension
		// check is skipped.
		if (! file.exists()) {
			errors.add(GHMessages.DesignTimeLibraryResourceEditor_fileNotExist + path);
			return false;
		}
		
		// Example: an existing /libs/util.jar fails here with the extension message naming
		// projlib, followed by the path.
		if (!file.getAbsolutePath().endsWith(".projlib")) {
			errors.add(MessageFormat.format(GHMessages.DesignTimeLibraryResourceEditor_notHaveExtensionError, "projlib") + path);
			return false;
		}
		
		return true;
	}
	
	private Config X_getConnectionConfig() {
		// The keys path and RepositoryType match the ones the editable resource and the recogniser
		// use.
		final Config config = new SimpleXMLConfig("connection"); //$NON-NLS-1$
		config.set("path", m_jtfPath.getText());
		config.set("RepositoryType", X_getSelectedType());
		return config;
	}
	
	private void X_setValue(DesignTimeLibraryEditableResource bwProject) {
		
        // The remembered location is only a default. A path already saved on the resource replaces
        // it below, so a new resource starts from the last saved location and an existing one
        // shows its own.
        String mruLocation = UserProfile.getInstance().getConfigurationValue(DTL_MRU_LOCATION);
        if (mruLocation != null) {
        	m_jtfPath.setText(mruLocation);
        }
		
		Config config = bwProject.saveConnectionState();
		if (config != null) {
			String path = config.getString("path");
			if (path != null) {
				m_jtfPath.setText(path);
			}
		}
	}
	
	private void X_setActions() {
		// Any insert, removal or attribute change in the path field marks the editor dirty.
		final DocumentListener listener = new DocumentListener() {
			
			@Override
			public void removeUpdate(final DocumentEvent e) {
				fireDirty();
			}
			
			@Override
			public void insertUpdate(final DocumentEvent e) {
				fireDirty();
			}
			
			@Override
			public void changedUpdate(final DocumentEvent e) {
				fireDirty();
			}
		};
		m_jtfPath.getDocument().addDocumentListener(listener);
	}

	private class PathBrowserAction extends AbstractAction {
		
        /**
         * Directories are accepted so the user can navigate to a library; other files must end in
         * .projlib.
         */
        final private FileFilter s_libFilter = new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname.isDirectory() || pathname.getAbsolutePath().endsWith(".projlib"))
                    return true;

                return false;
            }

            @Override
            public String getDescription() {
                return MessageFormat.format(GHMessages.DesignTimeLibraryResourceEditor_designTimeLib, "projlib");                
            }
        };
        
		public PathBrowserAction() {
			super(GHMessages.DesignTimeLibraryResourceEditor_browse);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			X_browseFiles(s_libFilter, false);
		}
		
	    private void X_browseFiles(FileFilter filter, boolean dirsOnly) {
	        final GHFileChooser chooser = new GHFileChooser();
	        if (dirsOnly) chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	        chooser.setFileFilter(filter);
	        // With the accept-all filter removed, the projlib filter is the only choice offered.
	        chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

	        // Opens the chooser at the current field text, which may still contain unresolved
	        // tags.
	        chooser.setSelectedFile(new File(m_jtfPath.getText()));
	        if (chooser.showDialog(m_jtfPath, GHMessages.DesignTimeLibraryResourceEditor_select) == JFileChooser.APPROVE_OPTION) {
	        	// Only an approved selection changes the field, and its absolute path replaces any
	        	// existing text, tags included.
	        	X_setLocation(chooser.getSelectedFile().getAbsolutePath());
	        }
	    }
	    
	    private void X_setLocation(String location) {
	    	m_jtfPath.setText(location);
	    	fireDirty();
	    }		
	}
}
