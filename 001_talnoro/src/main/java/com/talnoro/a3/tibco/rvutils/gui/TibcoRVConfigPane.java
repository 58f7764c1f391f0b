/*
 * Hosts the three transport panels under a combo box that picks the transport type, RV, RVCM or
 * RVCMQ, and rebuilds the visible layout when the choice changes. The RV panel is always shown,
 * with the certified-message or queue panel below it when that type is selected. m_type is the
 * shared state: the combo's listener updates it, setupTransportPanel reads it to choose the lower
 * panel, and saveState reads it to decide which child config to write. restoreState works out the
 * type from which child nodes exist and pushes it back into the combo.
 */
package com.talnoro.a3.tibco.rvutils.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TibcoRVConfigPane extends A3GUIPane
{

    boolean inAnApplet = true;
    final boolean shouldFill = true;
    final boolean shouldWeightX = false;

    private RVTransportPanelGUI m_rvgui       = null;
    private RVTransportPanelRVCMGUI m_rvcmgui    = null;
    private RVTransportPanelRVCMQGUI m_rvcmqgui   = null;
    
    protected JPanel m_transportPanel = null;
    /**
     * Current transport type. It is kept equal to one of the three combo items, because
     * setupTransportPanel and saveState compare it by string.
     */
    protected String m_type = "RV"; //$NON-NLS-1$
    protected JComboBox m_transportType = new JComboBox();
    protected GridBagConstraints m_constraints = new GridBagConstraints();
    protected GridBagLayout m_gridbag = new GridBagLayout();
    /**
     * Container returned by getEditorComponent; its contents are replaced each time the transport
     * type changes.
     */
    private JPanel m_component = new JPanel(); 
    
    public TibcoRVConfigPane(TagSupport ts)
    {
        super(ts);
        
        m_type = "RV"; //$NON-NLS-1$
        
        // Must run before paintTransportPanel, which places m_transportPanel in the first row.
        X_createTransportChoose();
        
        // All three panels are built once and reused, so values typed into a hidden panel remain
        // when the user switches back to its type.
        m_rvgui    = new RVTransportPanelGUI(getTagSupport());
        m_rvcmgui     = new RVTransportPanelRVCMGUI(getTagSupport());
        m_rvcmqgui  = new RVTransportPanelRVCMQGUI(getTagSupport());
        
        paintTransportPanel();
        
        // Registered after the first paint. The steps run in a required order: clear the
        // container, update m_type, then repaint, because setupTransportPanel reads m_type to
        // choose the lower panel.
        m_transportType.addActionListener(new ActionListener(){
			@Override
            public void actionPerformed(ActionEvent e) {	
                String type = (String) m_transportType.getSelectedItem();
                removePanel();
                m_type = type;                
                paintTransportPanel();
            }
        });
        
        m_transportType.setSelectedItem(m_type);
		
    }
    
	public void getMessage(Message message) {
	}

	public void setMessage(Message message) {
	}

	public void setListeners(ListenerFactory factory) {
		m_transportType.addItemListener(factory.createItemListener());
		
		// Listeners go on every field of all three panels, hidden ones included, so the factory's
		// listeners hear edits whichever type is shown.
		m_rvgui.m_daemonText.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvgui.m_networkText.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvgui.m_serviceText.getDocument().addDocumentListener(factory.createDocumentListener());
		
		
		m_rvcmgui.m_cmName.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmgui.m_ledgerFile.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmgui.m_relayAgent.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmgui.m_requireOldMessages.addItemListener(factory.createItemListener());
		m_rvcmgui.m_syncLedger.addItemListener(factory.createItemListener());	
		
		m_rvcmqgui.m_cmqName.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmqgui.m_schedulerActivation.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmqgui.m_schedulerHeartbeat.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmqgui.m_schedulerWeight.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmqgui.m_workerTasks.getDocument().addDocumentListener(factory.createDocumentListener());
		m_rvcmqgui.m_workerWeight.getDocument().addDocumentListener(factory.createDocumentListener());
	}

	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#restoreState(com.talnoro.config.Config)
	 */
	@Override
	public void restoreState(Config config) {
		
		// RV settings live on the top-level node, so they are restored first regardless of the
		// type.
		m_rvgui.restoreState(config);
        
        m_type = "RV"; //$NON-NLS-1$
        
        if (config != null && config.getChild("RVCM") != null ){ //$NON-NLS-1$
    		m_type = "RVCM"; //$NON-NLS-1$
            m_rvcmgui.restoreState( config.getChild("RVCM") );	 //$NON-NLS-1$
        }
        
        // Checked after RVCM, so if both child nodes are present the queue type wins and its panel
        // is the one shown.
        if (config != null && config.getChild("RVCMQ") != null ){ //$NON-NLS-1$
    		m_type = "RVCMQ"; //$NON-NLS-1$
            m_rvcmqgui.restoreState( config.getChild("RVCMQ") ); //$NON-NLS-1$
        }
        
		m_transportType.setSelectedItem(m_type);
	}


	public void setEnabled(boolean enable) {
	}

	public void onChanged(MapChangeListener.Change change) {
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.A3GUIPane#saveState(com.talnoro.config.Config)
	 */
	@Override
	public void saveState(Config config) {
		// Clearing first drops any child left from a previously saved type, so at most one of the
		// RVCM or RVCMQ children is written.
		config.clear();
		m_rvgui.saveState(config);
		if(  m_type.equals("RVCM") ) { //$NON-NLS-1$
			// The child gets its name from the sub-panel's saveState, and restoreState later
			// passes that same name to getChild.
			Config newConf = config.createNew(); 
			m_rvcmgui.saveState(newConf);
			config.addChild(newConf);
		} 
		else if ( m_type.equals("RVCMQ") ) { //$NON-NLS-1$
			Config newConf = config.createNew(); 
			m_rvcmqgui.saveState(newConf);
			config.addChild(newConf);
		}
	}
	
    protected JComponent getEditorComponent() {
		
        return m_component;
    }
    
    protected void paintTransportPanel(){
 		//re-paints the entire panel
    	JPanel mainPanel = setupTransportPanel();
   	 	// BorderLayout.NORTH keeps the built panel at its preferred height at the top of the
   	 	// container.
   	 	m_component.setLayout(new BorderLayout());
   	 	m_component.add(mainPanel,BorderLayout.NORTH);
   	 	m_component.revalidate();
	 	m_component.repaint();
    }
    
	protected JPanel setupTransportPanel(){
        // One column fills the width. Rows 0, 2 and 4 take their preferred heights, with 10-pixel
        // gaps at rows 1 and 3. For type RV, row 4 is left empty.
        double[][] size =
        {   {TableLayout.FILL}, // Columns
            {TableLayout.PREFERRED, 10, TableLayout.PREFERRED, 10, TableLayout.PREFERRED} // Rows
        };
        TableLayout layout = new TableLayout(size);        
    	JPanel mainPanel = new JPanel(layout);
    	mainPanel.add(m_transportPanel, "0,0"); //$NON-NLS-1$
    	mainPanel.add(m_rvgui,  "0,2"); //$NON-NLS-1$
    	if( m_type.equals("RVCM")){ //$NON-NLS-1$
    		mainPanel.add(m_rvcmgui, "0,4"); //$NON-NLS-1$
    	}
    	else if( m_type.equals("RVCMQ")){ //$NON-NLS-1$
    		mainPanel.add(m_rvcmqgui, "0,4"); //$NON-NLS-1$
    	}
    	
    	return mainPanel;
	}

	protected void removePanel(){
		// Removing everything before the new panel is added keeps the old main panel from staying
		// in the container beside the new one.
		m_component.removeAll();
		m_component.invalidate();
	}
	
    private void X_createTransportChoose() {
        // Create and populate the panel
        
        X_populateTypes();
        
        // Items are added first, because a non-editable JComboBox ignores setSelectedItem for a
        // value that is not in its list.
        m_transportType.setSelectedItem(m_type);
        
        // The label sits at its preferred width in column 0, then a 5-pixel gap, then the combo
        // box filling the remaining width in column 2.
        double[][] size =
        {   {TableLayout.PREFERRED, 5, TableLayout.FILL}, // Columns
            {TableLayout.PREFERRED} // Rows
        };
        TableLayout layout = new TableLayout(size);
        m_transportPanel = new JPanel(layout);

        JLabel transportLabel = new JLabel(GHMessages.TibcoRVConfigPane_transportType);        
		
        // Place stuff on the panel
        m_transportPanel .add(transportLabel, "0,0"); //$NON-NLS-1$
        m_transportPanel .add(m_transportType, "2,0"); //$NON-NLS-1$
    }
	
	
    private void X_populateTypes(){
    	m_transportType.addItem("RV"); //$NON-NLS-1$
    	m_transportType.addItem("RVCM"); //$NON-NLS-1$
    	m_transportType.addItem("RVCMQ"); //$NON-NLS-1$
    }
}
