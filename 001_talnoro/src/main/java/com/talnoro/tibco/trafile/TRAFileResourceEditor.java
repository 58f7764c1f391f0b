/*
 * Swing page for editing a TRAFileResource's host, private process port and TRA path, where the
 * path field understands tags. The constructor fills the fields from the resource, falling back to
 * the last path saved in the user profile. The configuration tab wraps m_panel, and its
 * applyChanges copies the fields back into the resource. Key releases and a Browse selection call
 * fireDirty. isContentValid checks path, host and port, in that order, before the superclass
 * checks. The host is shown decoded and stored encoded through IDNUtils.
 */
package com.talnoro.tibco.trafile;

import com.talnoro.ghTester.gui.UserProfile;
import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.DocumentationPanel;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.ghTester.probe.ui.PhysicalResourceEditor;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.TagUtils;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.FileUtilities;
import com.talnoro.utils.net.IDNUtils;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Edit the TRA file resource.  This dialog enables the user to set the tra file, host and
 * process starter port that are associated with this ResourceType of connection.
 *
 */
@SuppressWarnings("serial")
public class TRAFileResourceEditor extends PhysicalResourceEditor<TRAFileResource> {

    
	private static final String BROWSE = GHMessages.TRAFileResourceEditor_browse;
	/**
	 * User profile key read in the constructor and written in X_applyChanges.
	 */
	private static final String TRA_MRU_LOCATION = "tra.location";
	public final JPanel m_panel = new JPanel();
	public final ScrollingTagAwareTextField m_jtfPath;
	/**
	 * The constructor overwrites these initial texts with the resource's values.
	 */
	public final JTextField m_jtfHost = new JTextField(TRAFileResource.DEFAULT_HOST);
	public final JTextField m_jtfPort = new JTextField(TRAFileResource.DEFAULT_BW_PRIATE_PROCESS_PORT);
	private JButton m_button;
	private JLabel m_pathLabel;
	private JLabel m_hostLabel;
	private JLabel m_portLabel;
    private final TagDataStore m_tagDataStore;

    /**
	 * Constructs the UI for editing the TRA file resource.
	 *
	 * @param fileResource - the resource being edited
	 */
	public TRAFileResourceEditor(TRAFileResource fileResource) {
		super(fileResource);
		
		// The same store builds the path field and resolves tags when browsing.
		m_tagDataStore = fileResource.getTagDataStore();
		TagSupport tagSupport = new TagSupport(m_tagDataStore);
        m_jtfPath = tagSupport.createTagAwareTextField();
        
		// Must run after m_jtfPath exists, since it adds a listener to that field.
		this.X_buildPanel();

		// A saved file takes priority; the remembered path only fills a resource that has none.
		if (fileResource.getFile() != null) {
			this.m_jtfPath.setText(fileResource.getFile());
		}
		else {
			// Use the previously selected path
			String mruLocation = UserProfile.getInstance().getConfigurationValue(TRA_MRU_LOCATION);
			if (mruLocation != null) {
				this.m_jtfPath.setText(mruLocation);
			}
		}
		// Shown decoded; X_applyChanges encodes it again before storing.
		this.m_jtfHost.setText(IDNUtils.decodeHost(fileResource.getHost()));
		// getPrivateProcessPort returns "5670" when the stored port is null.
		this.m_jtfPort.setText(fileResource.getPrivateProcessPort());
		
		withPages(CONFIGURATION_TAB_NAME, PROBES_TAB_NAME, DocumentationPanel.TAB_NAME);
	}
	
    @Override
    protected PageProviderFactory getPageProviderFactory(String name) {
        // Only the configuration tab is supplied here; every other name goes to the superclass.
        if (CONFIGURATION_TAB_NAME.equals(name)) {
            return new AbstractPageProviderFactory(CONFIGURATION_TAB_NAME) {
                @Override
                public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
                    // The page shows the shared m_panel, and applying it runs X_applyChanges.
                    return new ComponentPageProvider(getName(), m_panel) {
                        @Override
                        public void applyChanges() {
                            X_applyChanges();
                        }
                    };
                }
            };
        }
        return super.getPageProviderFactory(name);
    }

    private void X_applyChanges() {
        // Save the path so it can default next time
        UserProfile.getInstance().setConfigurationValue(TRA_MRU_LOCATION, m_jtfPath.getText());
    
        // Text is stored as typed, without trimming. setFile also clears the resource's cached
        // properties, so the next getTRAProperties reads the new file.
        getResource().setFile(this.m_jtfPath.getText());
        getResource().setHost(IDNUtils.encodeHost(this.m_jtfHost.getText()));
        getResource().setPrivateProcessPort(this.m_jtfPort.getText());
    }

    @Override
    public boolean isContentValid(List<String> errors) {
        // Checks stop at the first failure. A blank path adds two messages, and host and port are
        // then not checked.
        if (this.m_jtfPath.getText().trim().equals("")) { //$NON-NLS-1$
            errors.add(GHMessages.TRAFileResourceEditor_noTraFileDefined);
			errors.add(MessageFormat.format(GHMessages.TRAFileResourceEditor_useBtnFindFile, BROWSE));
			return false;
		}
		else if(m_jtfHost.getText().trim().equals("")) { //$NON-NLS-1$
		    errors.add(GHMessages.TRAFileResourceEditor_noHostDefined);
			return false;
		}
		// A blank port skips the range check and passes.
		if (!"".equals(this.m_jtfPort.getText().trim())) { //$NON-NLS-1$
			int port = -1;
			try {
				// Reject ports below 1023 and above 65535
				port = Integer.parseInt(this.m_jtfPort.getText().trim());
				// Example: "1023" and "5670" pass, "80" and "70000" add the first message, and
				// "abc" throws NumberFormatException, which adds the second.
				if (port < 1023 || port > 65535) {
				    errors.add(GHMessages.TRAFileResourceEditor_invalidPortForBwPrivateProcess1);
				    return false;
				}
			}
			catch (Exception e) {
			    errors.add(GHMessages.TRAFileResourceEditor_invalidPortForBwPrivateProcess2);
				return false;
			}
		}
		
		// The superclass is consulted only after all local checks pass.
		return super.isContentValid(errors);
	}


    @Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		this.m_jtfPath.setEnabled(enabled);
		// m_button and the labels are created in X_buildPanel, so the constructor must have run.
		this.m_button.setEnabled(enabled);
		this.m_pathLabel.setEnabled(enabled);
		this.m_hostLabel.setEnabled(enabled);
		this.m_portLabel.setEnabled(enabled);
		this.m_jtfHost.setEnabled(enabled);
		this.m_jtfPort.setEnabled(enabled);
	}

	/**
	 * Builds the user interface for this dialog.
	 */
	private void X_buildPanel() {
		this.m_panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		this.m_panel.setLayout(new BorderLayout());

		// Content sits in columns 0, 2 and 4 and rows 0, 2 and 4; the 5-pixel entries are gaps.
		double[][] sizes   = new double[][] {{ TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED},		//  columns
											 { TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}};		//  rows

		JPanel pathPanel = new JPanel(new TableLayout(sizes));

		this.m_jtfPath.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// Each key release marks the editor as changed.
				fireDirty();
			}
		});
		this.m_jtfHost.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				fireDirty();
			}
		});
		this.m_jtfHost.setEditable(true);

		this.m_jtfPort.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				fireDirty();
			}
		});

		this.m_button = new JButton(BROWSE);
		this.m_button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				JFileChooser chooser = new JFileChooser();
				chooser.setDialogTitle(GHMessages.TRAFileResourceEditor_select);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						// Lowercased, so the match ignores case. Directories stay visible for
						// navigation, and only files ending ".tra" or named exactly
						// "properties.cfg" are listed.
						String name = f.getName().toLowerCase();
						if (f.isDirectory()
								|| (f.isFile() && (name.endsWith(".tra") || name.equals("properties.cfg")))
								) {
							return true;
						}
						else {
							return false;
						}
					}

					@Override
					public String getDescription() {
						return GHMessages.TRAFileResourceEditor_tibcoBwTraFile;
					}
				});

				m_panel.add(chooser);

				String jtfPath = TRAFileResourceEditor.this.m_jtfPath.getText();
				if (jtfPath != null && jtfPath.length() > 0) {
				    // Tags are resolved so that the chooser opens at the real file; an empty field
				    // opens the project root instead.
				    String path = (String) TagDataStoreTagReplacer.processTaggedString(m_tagDataStore, jtfPath);
					chooser.setSelectedFile(FileUtilities.getFile(path));
				} 
				else {
					chooser.setSelectedFile(new File(getResource().getProject().getProjectRootPath()));
				}

				if (chooser.showDialog(TRAFileResourceEditor.this.m_panel, GHMessages.TRAFileResourceEditor_ok) == JFileChooser.APPROVE_OPTION) {
                    // The chosen file is turned back into a project-relative form before it is
                    // shown.
                    m_jtfPath.setText(TagUtils.getProjectRelativePath(m_tagDataStore, chooser.getSelectedFile()));
                    
				 	fireDirty();
				}
			}
		});

		this.m_pathLabel = new JLabel(GHMessages.TRAFileResourceEditor_traFile);
		this.m_hostLabel = new JLabel(GHMessages.TRAFileResourceEditor_host);
		this.m_portLabel = new JLabel(GHMessages.TRAFileResourceEditor_ritProcessStarterPort);
		pathPanel.add(m_hostLabel, "0,0"); 
		// Spans columns 2 to 4, while the path row divides that width between the field and the
		// Browse button.
		pathPanel.add(m_jtfHost, "2,0,4,0"); 
		pathPanel.add(m_portLabel, "0,2"); 
		pathPanel.add(m_jtfPort, "2,2,4,2"); 
		pathPanel.add(m_pathLabel, "0,4"); //follows port in layout
		pathPanel.add(m_jtfPath, "2,4");
		pathPanel.add(m_button, "4,4");

		this.m_panel.add(pathPanel, BorderLayout.NORTH);
	}
}
