/*
 * Swing pane for choosing a private process ID for a logical transport. The ID list comes from
 * PrivateProcessUtils keyed by the logical transport ID, which arrives through restoreState or
 * onChanged; until then the combo stays empty. Config and map changes carry the keys
 * "logicalTransportID" and "ProcessName", and getMessage writes the chosen process into the
 * message header.
 */
package com.talnoro.tibco.bw.privateprocess.gui;

import com.talnoro.a3.a3core.A3GUIPane;
import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.tags.TagSupport;
import com.talnoro.tibco.bw.schema.privateprocess.PrivateProcessUtils;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.MapChangeListener;

import info.clearthought.layout.TableLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class BWPrivateProcessMessageEditorPanel extends A3GUIPane {

	private JPanel m_editorPanel;
	private JComboBox m_jcbPrivateProcess;
	private final JLabel m_label = new JLabel(GHMessages.BWPrivateProcessMessageEditorPanel_bwPrivateProcess); 
	/**
	 * Null until restoreState or onChanged sets it; while null no IDs are loaded and getMessage
	 * writes nothing.
	 */
	private String m_logicalTransportID;
	
	public BWPrivateProcessMessageEditorPanel (final Transport t, final TagSupport tagSupport) {
		super(tagSupport);
		X_buildGUI();		
	}

	private void X_buildGUI() {
		// The combo must exist before it is filled and added to the panel; at construction the
		// transport ID is still null, so the fill adds nothing.
		X_initializeProcessCombo();
		X_populatePrivateProcessIDs();
	
		// define table layout
		final double sizes[][] = {
				{TableLayout.PREFERRED, 5, TableLayout.FILL},
				{TableLayout.PREFERRED}};
		// Three columns, label at preferred width, a 5-pixel gap and the combo filling the rest,
		// in one row.
		m_editorPanel = new JPanel(new TableLayout(sizes));

		m_editorPanel.add(m_label, "0,0");
		m_editorPanel.add(m_jcbPrivateProcess, "2,0");
	}

	private void X_initializeProcessCombo() {
		// This combo drops null, non-string and duplicate entries. Removing all items also
		// forgets the entries already seen, so a reload can add them again.
		m_jcbPrivateProcess = new JComboBox() {
			private final Set<String> items = new HashSet<>();

			@Override
			public void addItem(Object anObject) {
				if (anObject != null && anObject instanceof String && !items.contains(anObject)) {
					super.addItem(anObject);
					items.add((String)anObject);
				}
			}

			@Override
			public void removeAllItems() {
				super.removeAllItems();
				items.clear();
			}
		};		
	}


	/**
	 * populates reachable Private Process Ids in the combo
	 */
	private void X_populatePrivateProcessIDs() {
		if(m_logicalTransportID != null){		
			final List<String> privateProcessNames = PrivateProcessUtils.getPrivateProcessIDs(m_logicalTransportID);
			for(final String processName:privateProcessNames){				
				// The combo's duplicate filter means reloading the same transport ID without
				// clearing adds no repeated entries.
				m_jcbPrivateProcess.addItem(processName);
			}
			return;
		}
	}

	@Override
	public void saveState(Config paramConfig) {
		if (paramConfig == null) {
			paramConfig = new SimpleXMLConfig();
		}
		// The transport ID is written only when known, while ProcessName is always written,
		// possibly as null.
		if(m_logicalTransportID != null){
			paramConfig.set("logicalTransportID",m_logicalTransportID);
		}
		String sp = (String)m_jcbPrivateProcess.getSelectedItem();
		String selectedProcess = sp;
		if(selectedProcess != null){
			// Surrounding spaces are dropped, so " Orders " is saved as "Orders".
			selectedProcess = selectedProcess.trim();
		}
		paramConfig.set("ProcessName",selectedProcess);

	}

	@Override
	protected JComponent getEditorComponent() {
		return m_editorPanel;
	}

	@Override
	public void getMessage(Message message) {
		final String selectedProcess = (String) m_jcbPrivateProcess.getSelectedItem();		
		// Both values are required; with either missing the message is left untouched.
		if (selectedProcess != null  &&  m_logicalTransportID != null) {
			PrivateProcessUtils.populateHeaderMessage(m_logicalTransportID,selectedProcess,message);
		}
	}

	@Override
	public void restoreState(Config config) {
		if(config != null){
			final String newTransportID = config.getString("logicalTransportID");
			// StringUtils.equals treats two nulls as equal, so the list is cleared only on a real
			// change of transport ID.
			if(!StringUtils.equals(newTransportID, m_logicalTransportID)){
				m_jcbPrivateProcess.removeAllItems();
			}
			m_logicalTransportID = newTransportID;
			X_populatePrivateProcessIDs();
			String selectedProcess =  config.getString("ProcessName");
			// A blank or missing name keeps the current selection.
			if(StringUtils.isNotBlank(selectedProcess) ){
				// The combo is not editable, so a name that is not in the loaded list leaves the
				// selection unchanged.
				m_jcbPrivateProcess.setSelectedItem(selectedProcess);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		m_jcbPrivateProcess.setEnabled(enabled);
	}

	@Override
	public void setListeners(ListenerFactory listenerFactory) {
		// Not required 
	}

	/**
	 *  Selects the process named in the message 
	 */
	@Override
	public void setMessage(Message message) {

		// The field value is cast to String, so a non-string value would fail here.
		final MessageField field = message.getChild("ProcessName"); //$NON-NLS-1$
		
		String name = null;
		if (field != null){
			name = (String) field.getValue();
		}
		
		if (StringUtils.isNotBlank(name)) {		
			m_jcbPrivateProcess.setSelectedItem(name);
		}
	}


	/**
	 *  Reloads the process list or selects the process when the configuration map changes   
	 */
	@Override
	public void onChanged(MapChangeListener.Change change) {
		if(change.getKey() != null){
			// Keys are matched ignoring case, but the map is then read with the exact-case key.
			if(change.getKey().equalsIgnoreCase("logicalTransportID")){// $NON-NLS-1$
				final String newTransportID = (String)change.getMap().get("logicalTransportID");// $NON-NLS-1$
				if(!StringUtils.equals(newTransportID, m_logicalTransportID)){
					m_jcbPrivateProcess.removeAllItems();
				}
				m_logicalTransportID = newTransportID;
				X_populatePrivateProcessIDs();
			}else if(change.getKey().equalsIgnoreCase("ProcessName")){
				// Unlike restoreState, this passes the value on without a blank check.
				m_jcbPrivateProcess.setSelectedItem(change.getMap().get("ProcessName"));
			}
		}

	}	
}
