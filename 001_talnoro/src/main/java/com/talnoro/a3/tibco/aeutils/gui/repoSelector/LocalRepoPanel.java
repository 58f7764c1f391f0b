/*
 * Panel for choosing a local repository file, as a labelled text field with a browse button in one
 * row. The text may contain tags. It is handed to the inherited setRepoURL when the field loses
 * focus, when the file chooser is approved and when state is restored, and it is saved under the
 * RepositoryFile key. Browsing resolves tags through the tag data store to pick a starting folder,
 * offers .dat files and directories, and writes the choice back in project-path form.
 */
package com.talnoro.a3.tibco.aeutils.gui.repoSelector;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3utils.files.TaggedFilePathUtils;
import com.talnoro.config.Config;
import com.talnoro.schema.StaticSchemaProvider;
import com.talnoro.swing.filechooser.GHFileChooser;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.tags.TagNotFoundException;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.filechooser.FileFilter;

public class LocalRepoPanel extends RepoSelectorPanel {

	private final TagSupport m_tagSupport;

	protected static final String REPOSITORY_URL = GHMessages.LocalRepoPanel_repositoryUrl;
	private JButton m_browseBT;
	private ScrollingTagAwareTextField m_repoFileTF;

	public LocalRepoPanel(boolean isAdaptor, A3GUIPane parentPanel, TagSupport tagSupport) {
		super(isAdaptor, parentPanel, tagSupport);
		m_tagSupport = tagSupport;
	}

	protected String getRepoLabelText() {
		return REPOSITORY_URL;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.tibco.aeutils.gui.repoSelector.RepoSelectorPanel#setupPanel()
	 */
	@Override
	protected void setupPanel() {
		// Columns are margin, label, margin, stretching field, margin, button, margin. Rows are
		// margin, controls, a filler that takes spare height, margin. The "col,row" strings below
		// place the three controls on row 1 in columns 1, 3 and 5.
		double[][]	size =
		{
			{5, TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED, 5},
			{5, TableLayout.PREFERRED, TableLayout.FILL, 5}
		};

		setLayout(new TableLayout(size));
		add(new JLabel(getRepoLabelText()), "1,1");
		add(getRepoFileTF(), "3,1");
		add(X_getBrowseBT(), "5,1");
	}

	protected ScrollingTagAwareTextField getRepoFileTF() {
		if (m_repoFileTF == null) {
			// Without tag support the field is built with a null tag store.
			if (getSupport() != null) {
				m_repoFileTF = new ScrollingTagAwareTextField(getSupport().getTagDataStore());
			} else {
				m_repoFileTF = new ScrollingTagAwareTextField(null);
			}
			m_repoFileTF.addFocusListener(
					new FocusAdapter() {
						/*
						 * (non-Javadoc)
						 *
						 * @see java.awt.event.FocusAdapter#focusLost(java.awt.event.FocusEvent)
						 */
						@Override
						public void focusLost(FocusEvent e) {
							// The URL is pushed only on focus loss, so the inherited setRepoURL
							// sees the finished text rather than each edit.
							setRepoURL(m_repoFileTF.getText());
						}
					}
					);
		}
		return m_repoFileTF;
	}

	private JButton X_getBrowseBT() {
		if (m_browseBT == null) {
			m_browseBT = new JButton(GHMessages.LocalRepoPanel_browse);
			// The mnemonic is the first character of the localized mnemonic text.
			m_browseBT.setMnemonic(GHMessages.LocalRepoPanel_browse_mnemonic.charAt(0));
			m_browseBT.addActionListener(new ActionListener() {
				/*
				 * (non-Javadoc)
				 *
				 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
				 */
				@Override
				public void actionPerformed(ActionEvent p_e) {
					X_openURIBrowser(LocalRepoPanel.this);
				}
			});
		}
		return m_browseBT;
	}

	private void X_openURIBrowser(Component parent) {
		// This store resolves tags in the field text to find the starting folder and, after
		// approval, converts the chosen file back into a tagged project path.
		TagDataStore tagDataStore = m_tagSupport.getTagDataStore();
		TagDataStoreTagReplacer replacer = new TagDataStoreTagReplacer(tagDataStore);

		File filePath = null;
		String input = (String)getRepoFileTF().getText();
		// Starting folder rules: empty text uses StaticSchemaProvider.getRelativeURI(). Otherwise
		// the tag-resolved text is used, or the raw text when a tag is unknown, falling back to
		// the same default when that path does not exist.
		if (input.length() == 0) {
			filePath = new File(StaticSchemaProvider.getRelativeURI());
		}
		else {
			try {
				filePath = new File((String)replacer.processTaggedString(input));
			}
			catch (TagNotFoundException e) {
				filePath = new File(input);
			}

			if (filePath.exists() == false) {
				filePath = new File(StaticSchemaProvider.getRelativeURI());
			}
		}

		GHFileChooser fileChooser = createFileChooser();
		if (filePath.isDirectory() == true) {
			fileChooser.setCurrentDirectory(filePath);
		}
		else {
			fileChooser.setCurrentDirectory(filePath.getParentFile());
			// Only a file the chooser's filter admits is preselected; any other file just opens
			// the dialog in its parent folder.
			if (fileChooser.accept(filePath) == true) {
				fileChooser.setSelectedFile(filePath);
			}
		}

		if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			// The chosen file is converted through the tag data store, and that same project-path
			// string goes into both the field and setRepoURL.
			String output = TaggedFilePathUtils.asProjectPath(tagDataStore, fileChooser.getSelectedFile());

			getRepoFileTF().setText(output);
			setRepoURL(output);
		}
	}

	protected GHFileChooser createFileChooser() {
		GHFileChooser fileChooser = new GHFileChooser();

		fileChooser.addChoosableFileFilter(
				new FileFilter() {
					/*
					 * (non-Javadoc)
					 *
					 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
					 */
					@Override
					public boolean accept(File f) {
						// Accept only directories and repo files.
						if (f.isDirectory() == true || f.getName().toLowerCase().endsWith(".dat") == true) {
							return true;
						}

						return false;
					}

					/*
					 * (non-Javadoc)
					 *
					 * @see javax.swing.filechooser.FileFilter#getDescription()
					 */
					@Override
					public String getDescription() {
						return GHMessages.LocalRepoPanel_repoFile;
					}
				}
		);

		return fileChooser;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.tibco.aeutils.gui.repoSelector.RepoSelectorPanel#restoreState(com.talnoro.config.Config)
	 */
	@Override
	public void restoreState(Config config) {
		// The stored path is applied to the field and to setRepoURL before super.restoreState
		// runs, keeping the repository first in the restore order.
		getRepoFileTF().setText(config.getString("RepositoryFile"));
		setRepoURL(config.getString("RepositoryFile"));
		super.restoreState(config);
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.tibco.aeutils.gui.repoSelector.RepoSelectorPanel#saveState(com.talnoro.config.Config)
	 */
	@Override
	public void saveState(Config config) {
		super.saveState(config);
		// Saves the raw field text, tags included, not a resolved path.
		config.set("RepositoryFile", getRepoFileTF().getText());
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.tibco.aeutils.gui.repoSelector.RepoSelectorPanel#getPanelName()
	 */
	@Override
	public String getPanelName() {
		return GHMessages.LocalRepoPanel_localRepo;
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.tibco.aeutils.gui.repoSelector.RepoSelectorPanel#setListeners(com.talnoro.a3.a3core.ListenerFactory)
	 */
	@Override
	public void setListeners(ListenerFactory factory) {
		super.setListeners(factory);
		// The document listener hears every edit of the field text, while setRepoURL is called
		// only on focus loss, browse approval or restore.
		getRepoFileTF().getTextComponent().getDocument().addDocumentListener(factory.createDocumentListener());
	}

}
