/*
 * Lets the user pick an adaptor configuration URL from a repository, and then an SDK application
 * name under it, through two linked combo boxes. setRepoURL goes through repoURLSelected, which
 * asks the processor for config URLs and fills the first combo. Selecting an entry there fires
 * that combo's listener, which calls configURLSelected to fill the second combo from the
 * processor. Selecting a name there stores it through setSDKAppName. saveState and restoreState
 * move the config URL and app name in and out of a Config under fixed keys.
 */
package com.talnoro.a3.tibco.aeutils.gui.repoSelector;

import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;
import com.talnoro.utils.throwable.GHException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel is supplied with a repository URL.  It lists the adaptor config URLs extracted
 * from that repository, and the SDK application names belonging to the selected config URL.
 *
 *
 */
public class AEAdaptorInstanceChooser extends JPanel {
	protected static final String CONFIG_URL = GHMessages.AEAdaptorInstanceChooser_configUrl;
	protected static final String SDK_APP_NAME = GHMessages.AEAdaptorInstanceChooser_sdkAppName;

	private JComboBox m_configURLCB;
	private JComboBox m_sdkAppNameCB;
	/**
	 * The three strings start empty; repoURLSelected and configURLSelected compare against them to
	 * skip reloading when the same value arrives again.
	 */
	private String m_repoURL = "";
	private String m_configURL = "";
	private String m_sdkAppName = "";
	private AEAdaptorInstanceChooserProcessor m_processor;

	public AEAdaptorInstanceChooser() {
		this(new AEAdaptorInstanceChooserProcessor());
	}

	public AEAdaptorInstanceChooser(AEAdaptorInstanceChooserProcessor processor) {
		super();
		setProcessor(processor);
		setupPanel();
	}

	protected void setupPanel() {
		GridBagLayout gbl = new GridBagLayout();
		setLayout(gbl);

		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(5, 5, 5, 5);
		cons.gridx = 1;
		cons.gridy = 1;
		cons.gridheight = 1;
		cons.gridwidth = 1;
		cons.weighty = 0.0;
		cons.weightx = 0.0;
		GeneralGUIUtils.addComponent(this, new JLabel(CONFIG_URL), cons, gbl);
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx++;
		cons.weightx = 1.0;
		GeneralGUIUtils.addComponent(this, getConfigURLCB(), cons, gbl);
		cons.fill = GridBagConstraints.NONE;
		cons.gridx = 1;
		cons.gridy++;
		cons.weightx = 0.0;
		GeneralGUIUtils.addComponent(this, new JLabel(SDK_APP_NAME), cons, gbl);
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.gridx++;
		cons.weightx = 1.0;
		GeneralGUIUtils.addComponent(this, getSdkAppNameCB(), cons, gbl);
	}

	protected void repoURLSelected(String newURL) {
		// Does nothing without a processor or when newURL equals the stored repo URL, so repeated
		// calls with the same value do not query the repository again.
		if (getProcessor() != null &&
				(getRepoURL() == null || !getRepoURL().equals(newURL))) {
			getConfigURLCB().removeAllItems();
			// Reset before the length check, so a null or empty newURL leaves the stored repo URL
			// empty.
			m_repoURL = "";
			if (newURL!= null && newURL.length() > 0) {
				m_repoURL = newURL;
				ArrayList list = null;
				try {
					list = getProcessor().getConfigURLsForRepoURL(getRepoURL());
				}catch (GHException e) {
					// On a load failure the warning is shown and list stays null, so the combo
					// stays empty and control falls through to configURLSelected(null) below.
					GeneralGUIUtils.showWarningWithTitle(GHMessages.AEAdaptorInstanceChooser_notLoadAdaptorUrlFromRep + e.getMessage(), "", this);
				}
				if (list != null) {
					for (int i=0; i<list.size(); i++) {
						getConfigURLCB().addItem(list.get(i));
					}
				}
				if (getConfigURLCB().getItemCount() > 0) {
					// Selecting index 0 fires the combo's action listener, which calls
					// configURLSelected with the first entry and so fills the SDK name combo; the
					// return skips the reset below.
					getConfigURLCB().setSelectedIndex(0);
					return;
				}
			}
			// Reached when no config URL could be listed; since equals(null) is always false, this
			// call always runs, emptying the SDK name combo and setting the config URL to "".
			configURLSelected(null);
		}
	}

	protected void configURLSelected(String newURL) {
		if (getProcessor() != null &&
				(getConfigURL() == null || !getConfigURL().equals(newURL))) {
			getSdkAppNameCB().removeAllItems();
			setConfigURL("");
			if (newURL!= null && newURL.length() > 0) {
				m_configURL = newURL;
				// No try here: this method declares no checked exception and only reads the
				// processor's map filled by the earlier repository load.
				ArrayList list = getProcessor().getSDKAppNamesForConfigURL(getConfigURL());
				if (list != null) {
					for (int i=0; i<list.size(); i++) {
						getSdkAppNameCB().addItem(list.get(i));
					}
				}
				if (getSdkAppNameCB().getItemCount() > 0) {
					// As above, selecting the first name fires the name combo's listener, which
					// stores it through setSDKAppName.
					getSdkAppNameCB().setSelectedIndex(0);
					return;
				}
			}
		}
	}

	public JComboBox getConfigURLCB() {
		if (m_configURLCB == null) {
			m_configURLCB = new JComboBox();
			m_configURLCB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// An emptied combo reports a null selection, which is passed on as "" so
					// configURLSelected treats it as no config URL.
					if (getConfigURLCB().getSelectedItem() != null) {
						configURLSelected(getConfigURLCB().getSelectedItem().toString());
					}else{
						configURLSelected("");
					}
				}
			});
		}
		return m_configURLCB;
	}

	public JComboBox getSdkAppNameCB() {
		if (m_sdkAppNameCB == null) {
			m_sdkAppNameCB = new JComboBox();
			m_sdkAppNameCB.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (getSdkAppNameCB().getSelectedItem() != null) {
						setSDKAppName(getSdkAppNameCB().getSelectedItem().toString());
					}
					else {
						setSDKAppName("");
					}
				}
			});
		}
		return m_sdkAppNameCB;
	}

	public AEAdaptorInstanceChooserProcessor getProcessor() {
		return m_processor;
	}

	public void setProcessor(AEAdaptorInstanceChooserProcessor processor) {
		m_processor = processor;
	}

	protected void setConfigURL(String configURL) {
		m_configURL = configURL;
	}

	public String getConfigURL() {
		return m_configURL;
	}

	public String getRepoURL() {
		return m_repoURL;
	}

	public void setRepoURL(String repoURL) {
		// Goes through the full selection path, so setting a new repo URL also reloads the config
		// URL and SDK name lists.
		repoURLSelected(repoURL);
	}

	protected void setSDKAppName(String sdkAppName) {
		m_sdkAppName = sdkAppName;
	}

	public String getSDKAppName() {
		return m_sdkAppName;
	}

	public void restoreState(Config config) {
		if (config.getString("AdapterConfigURL") != null) {
			// A non-editable JComboBox ignores setSelectedItem for a value not in its list, so
			// restoring only works after the repo URL has filled the combos; a match then cascades
			// through the listeners like a user selection.
			getConfigURLCB().setSelectedItem(config.getString("AdapterConfigURL"));
		}
		if (config.getString("SDKAppName") != null) {
			getSdkAppNameCB().setSelectedItem(config.getString("SDKAppName"));
		}
	}

	public void saveState(Config config) {
		// Stores the current values, which are "" when nothing is selected.
		config.set("AdapterConfigURL", getConfigURL());
		config.set("SDKAppName", getSDKAppName());
	}

	public void setListeners(ListenerFactory factory) {
		// Adds a second listener to each combo alongside the internal one, so the factory's
		// listeners also hear selections made by the cascade.
		getConfigURLCB().addActionListener(factory.createActionListener());
		getSdkAppNameCB().addActionListener(factory.createActionListener());
	}
}
