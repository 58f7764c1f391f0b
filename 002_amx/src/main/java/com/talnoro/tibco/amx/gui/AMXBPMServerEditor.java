/*
 * Provides the editor for an AMX BPM server resource, with a configuration page and a
 * documentation page. The constructor copies the resource's stored properties into four text
 * fields, hands those fields to the superclass as resource changers, then adds both pages. When
 * the configuration page applies its changes, the field text is split where needed and written
 * back into the resource's properties. The test button instead writes the fields into a fresh
 * properties object and checks them, so testing leaves the resource unchanged.
 */
package com.talnoro.tibco.amx.gui;

import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.DocumentationPanel;
import com.talnoro.ghTester.gui.resourceviewer.MultiPageResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.tibco.amx.AMXBPMServerDefinition;
import com.talnoro.tibco.amx.AMXBPMServerProperties;
import com.talnoro.tibco.amx.nls.GHMessages;
import com.talnoro.tibco.amx.services.AMXAPIServices;
import com.talnoro.utils.password.Password;

import info.clearthought.layout.TableLayout;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.StringEscapeUtils;

public class AMXBPMServerEditor extends MultiPageResourceViewer<AMXBPMServerDefinition> {

    /**
     * Holds host and port together as "host:port". It is split on the last colon when the values
     * are written back.
     */
    private final JTextComponent server = new JTextField();
    private final JTextComponent user = new JTextField();
    private final JTextComponent pass = new JPasswordField();
    private final JTextComponent workspacePath = new JTextField();

    public AMXBPMServerEditor(AMXBPMServerDefinition resource) {
    	super(resource);

    	// The stored values are loaded into the fields before the fields are registered as
    	// resource changers below.
    	applyValue(getResource().getProperties());

        registerResourceChangers();

    	addPage(CONFIGURATION_TAB_NAME);
    	addPage(DocumentationPanel.TAB_NAME);
    }

    @Override
	protected PageProviderFactory getPageProviderFactory(String name) {
		// Only the configuration tab gets a custom factory. Any other name, including the
		// documentation tab, goes to the superclass.
		if (CONFIGURATION_TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(CONFIGURATION_TAB_NAME) {
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> resourceViewer) {
					// Each provider gets a newly built panel, but the four text fields inside it
					// are the editor's shared fields.
					return new ComponentPageProvider(getName(), saveState()) {
						@Override
						public void applyChanges() {
							// Writes into the resource's own properties object, not into a copy.
							AMXBPMServerEditor.this.applyChanges(AMXBPMServerEditor.this.getResource().getProperties());
						}
					};
				}
			};
		}
		return super.getPageProviderFactory(name);
	}

    /**
     * Also called by the test button with a throwaway object. Host and port both come from the
     * single server text, so "box:8120" gives host "box" and port "8120". A new Password is
     * wrapped around the password text on each call.
     */
    private void applyChanges(AMXBPMServerProperties amxProps) {
		amxProps.setHost(getHost(server.getText()));
		amxProps.setPort(getPort(server.getText()));

		amxProps.setUsername(user.getText());
        Password password = new Password();
		password.setPassword(pass.getText());
		amxProps.setPassword(password);
        amxProps.setWorkspaceRoot(workspacePath.getText());
	}

    /**
     * Takes everything after the last colon, so "a:b:9000" gives "9000" and "box:" gives an empty
     * port. Text with no colon falls back to the fixed default "8120".
     */
    private String getPort(String path) {
		int colon = path.lastIndexOf(":");
		if (colon == -1) return "8120";
        return path.substring(colon + 1);
	}

    /**
     * Text with no colon is used whole as the host. "a:b:9000" gives "a:b".
     */
    private String getHost(String path) {
		int colon = path.lastIndexOf(":");
        if (colon == -1) return path;
		return path.substring(0, colon);
	}

    private void applyValue(AMXBPMServerProperties amxProps) {
        // The host and port are rejoined as "host:port" so that getHost and getPort can split them
        // again on save.
        server.setText(getServer(amxProps));

		user.setText(amxProps.getUsername());
		pass.setText(amxProps.getPassword().getPassword());

        workspacePath.setText(amxProps.getWorkspaceRoot());
	}

    private String getServer(AMXBPMServerProperties amxProps) {
		return amxProps.getHost() + ":" + amxProps.getPort();
	}

    /**
     * Builds the configuration page: runtime fields in row 0, the workspace path in row 2 and the
     * test button in row 4, with 5-pixel gaps in rows 1 and 3.
     */
    private JComponent saveState() {
    	JPanel panel = new JPanel(new TableLayout(
    			new double[][] { {TableLayout.FILL}, {TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED} }));
    	panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		// runtime support
		JComponent runtimeSupport = createRuntimeSupportPanel();
		runtimeSupport.setBorder(
    			BorderFactory.createCompoundBorder(
    					BorderFactory.createTitledBorder(GHMessages.AMXBPMServerEditor_potralClient),
    					BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		panel.add(runtimeSupport, "0,0");

		// design-time support
		JComponent schemaSupport = createSchemaSupportPanel();
		schemaSupport.setBorder(
    			BorderFactory.createCompoundBorder(
    					BorderFactory.createTitledBorder(GHMessages.AMXBPMServerEditor_workspacePathXPDL),
    					BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		panel.add(schemaSupport, "0,2");

		panel.add(new JButton(new AbstractAction(GHMessages.AMXBPMServerEditor_testConnection) {

            @Override
            public void actionPerformed(ActionEvent e) {
				try {
					// A fresh properties object lets the current field values be tested without
					// touching the resource.
					AMXBPMServerProperties props = new AMXBPMServerProperties();
					applyChanges(props);

					Collection<String> faults = new ArrayList<String>();
					try {
						AMXAPIServices servicesHelper = new AMXAPIServices(props);

						if (!servicesHelper.authenticateUser(props.getUsername(), props.getPassword())) {
							faults.add(GHMessages.AMXBPMServerEditor_authenticationFailed);
						}

						// The workspace passes only if it contains the directory named here.
						if (!new File(props.getWorkspaceRoot(), ".com.tibco.amx.rad").isDirectory()) {
	                        faults.add(props.getWorkspaceRoot() + " is not a valid AMX BPM workspace.");
						}
					} catch (Exception ex) {
						// An exception stops the remaining checks, and its message is added as one
						// more fault after any already collected.
						faults.add(ex.getMessage());
					}

	                // If any fault was collected, all of them are listed in one error dialog.
	                // Otherwise a success message is shown.
	                if (faults != null && !faults.isEmpty()) {
						JOptionPane.showMessageDialog(panel, asHTML(faults), GHMessages.AMXBPMServerEditor_configurationProblem, JOptionPane.ERROR_MESSAGE);
					} else {
	                    JOptionPane.showMessageDialog(panel, GHMessages.AMXBPMServerEditor_connectionWasSuccessful);
	                }
				} catch (Throwable t) {
	                // Anything else thrown, including from applyChanges, is logged and shown as
	                // its toString text.
	                Logger.getLogger(AMXBPMServerEditor.class.getName()).log(Level.INFO, null, t);
					JOptionPane.showMessageDialog(panel, t.toString(), GHMessages.AMXBPMServerEditor_configurationProblem, JOptionPane.ERROR_MESSAGE);
                }
            }

			// Each fault is escaped, so a message or path that contains < or & shows as text and
			// not as markup.
			private String asHTML(Collection<String> faults) {
				StringBuilder sb = new StringBuilder("<HTML><UL>");
				for (String string : faults) {
					sb.append("<LI>").append(StringEscapeUtils.escapeHtml(string));
				}
				sb.append("</UL></HTML>");
				return sb.toString();
			}

		}), "0,4,l,f");

		return panel;
    }

	private JComponent createSchemaSupportPanel() {
		// In TableLayout, -1 is FILL and -2 is PREFERRED, giving one full-width row of preferred
		// height.
		JPanel schemaProvider = new JPanel(new TableLayout(
                new double[][] { { -1 }, { -2 } }));
		schemaProvider.add(workspacePath, "0,0");
        return schemaProvider;
    }

	private JComponent createRuntimeSupportPanel() {
		// A preferred-width label column, a 5-pixel gap and a filling field column, over three
		// preferred-height rows separated by 5-pixel gaps.
		JPanel runtimeSupport = new JPanel(new TableLayout(
                new double[][] { { -2, 5, -1 }, { -2, 5, -2, 5, -2 } }));
		runtimeSupport.add(new JLabel(GHMessages.AMXBPMServerEditor_server), "0,0");
		runtimeSupport.add(server, "2,0");

		runtimeSupport.add(new JLabel(GHMessages.AMXBPMServerEditor_username), "0,2");
		runtimeSupport.add(user, "2,2");

		runtimeSupport.add(new JLabel(GHMessages.AMXBPMServerEditor_password), "0,4");
		runtimeSupport.add(pass, "2,4");
        return runtimeSupport;
    }

	
	/**
	 * Each of the four editable fields is handed to the superclass.
	 */
	private void registerResourceChangers () {
		super.registerResourceChanger(server);
		super.registerResourceChanger(user);
        super.registerResourceChanger(pass);
        super.registerResourceChanger(workspacePath);
	}

}
