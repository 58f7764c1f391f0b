/*
 * Shows a message item's name and subject in two text fields and its fields in a single-selection
 * table, with buttons to add, edit and delete fields. Field changes go into the MessageItem at
 * once through addField, replaceField and removeField, after which the table model is told to
 * refresh. Name and subject text reach the item only when getMessage is called. Each add or edit
 * goes through a FieldEditorDialog, and a field is committed only when that dialog reports option
 * 1. The constructor must create components before laying out and populating them, since both
 * later steps use the fields it assigns.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.config.Config;
import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.FieldItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Edits the name, subject and fields of the given message item.
 *
 */
public class MessageEditorPanel extends JPanel
{
    private JButton m_btnAddField;
    private JButton m_btnEditField;
    private JButton m_btnDelField;
    
    private JTable m_tblFields;
    private FieldSummaryTableModel m_tblModel;
    
    private GHTextComponent m_txtSubject;
    private GHTextComponent m_txtName;
    
    private final MessageItem m_message;
    private final IComponentFactory m_componentFactory;
    
    public MessageEditorPanel(MessageItem p_message, IComponentFactory p_componentFactory)
    {
        m_message = p_message;
        m_componentFactory = p_componentFactory;
        
        X_createComponents();
        X_layoutComponents();
        X_populateComponents();
    }
    
    private void X_populateComponents()
    {
        // Copies the item's current values into the text fields once; later edits stay in the
        // fields until getMessage copies them back.
        m_txtName.setText(m_message.getName());
        m_txtSubject.setText(m_message.getSubject());
    }
    
    private void X_layoutComponents()
    {
        // Two columns, a label, a 2-pixel gap and a stretching text field, over three rows, with a
        // 5-pixel gap between the name row and the subject row.
        double[][] subjectPanelSize = new double[][]
                {
                    {TableLayout.PREFERRED, 2, TableLayout.FILL},
                    {TableLayout.PREFERRED, 5, TableLayout.PREFERRED}
                };
        
        JPanel subjectPanel = new JPanel(new TableLayout(subjectPanelSize));
        subjectPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        subjectPanel.add(new JLabel(GHMessages.MessageEditorPanel_name), "0,0");
        subjectPanel.add(m_txtName.asComponent(), "2,0");
        subjectPanel.add(new JLabel(GHMessages.MessageEditorPanel_subject), "0,2");
        subjectPanel.add(m_txtSubject.asComponent(), "2,2");
        
        JPanel subjectPanelTitle = new JPanel(new BorderLayout());
        subjectPanelTitle.setBorder(BorderFactory.createTitledBorder(GHMessages.MessageEditorPanel_msgSetting));
        subjectPanelTitle.add(subjectPanel, BorderLayout.CENTER);
        
        // Six columns: three buttons separated by 5-pixel gaps, plus a final filler column that
        // absorbs the spare width. The table row stretches vertically above the button row.
        double[][] tablePanelSize = new double[][]
                {
                    {TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.FILL},
                    {TableLayout.FILL, 5, TableLayout.PREFERRED}
                };
        
        JPanel tablePanel = new JPanel(new TableLayout(tablePanelSize));
        tablePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // The constraint "0,0,5,0" spans the scroll pane from column 0 to column 5 in row 0, so
        // the table is as wide as the whole button row.
        tablePanel.add(new JScrollPane(m_tblFields), "0,0,5,0");
        tablePanel.add(m_btnAddField, "0,2");
        tablePanel.add(m_btnEditField, "2,2");
        tablePanel.add(m_btnDelField, "4,2");
        
        JPanel tablePanelTitle = new JPanel(new BorderLayout());
        tablePanelTitle.setBorder(BorderFactory.createTitledBorder(GHMessages.MessageEditorPanel_msgField));
        tablePanelTitle.add(tablePanel, BorderLayout.CENTER);
        
        // The settings box keeps its preferred height, and the fields box takes all remaining
        // height after a 10-pixel gap.
        double[][] mainPanelSize = new double[][]
                {
                    {TableLayout.FILL},
                    {TableLayout.PREFERRED, 10, TableLayout.FILL}
                };
        
        setLayout(new TableLayout(mainPanelSize));
        setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(subjectPanelTitle, "0,0");
        add(tablePanelTitle, "0,2");
    }
    
    private void X_createComponents()
    {
        // The model is built on the same MessageItem, so it reads the live field list. After any
        // change to the item, fireTableDataChanged must be called or the table shows stale rows.
        m_tblModel = new FieldSummaryTableModel(m_message);
        m_tblFields = new JTable(m_tblModel);
        m_tblFields.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Both text fields come from the injected factory rather than plain Swing, which is why
        // layout adds them through asComponent.
        m_txtSubject = m_componentFactory.getTextComponentFactory().createTextField();
        m_txtName = m_componentFactory.getTextComponentFactory().createTextField();
        
        m_btnAddField = new JButton(GHMessages.MessageEditorPanel_add);
        m_btnAddField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                X_addField();
            }
        });
        
        m_btnEditField = new JButton(GHMessages.MessageEditorPanel_edit);
        m_btnEditField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                X_editField();
            }
        });
        
        m_btnDelField = new JButton(GHMessages.MessageEditorPanel_delete);
        m_btnDelField.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                X_delField();
            }
        });
    }
    
    protected void X_addField()
    {
        // The editor starts from a new FieldItem holding these initial constructor values. A null
        // result from the editor means cancel, so nothing is added.
        FieldItem field = new FieldItem("", 0, -1, "", false); //$NON-NLS-1$ //$NON-NLS-2$
        field = X_showFieldEditor(field, m_componentFactory);
        
        if (field != null)
        {
            m_message.addField(field);
            m_tblModel.fireTableDataChanged();
        }
    }
    
    protected void X_editField()
    {
        // getSelectedRow gives -1 when nothing is selected, so the button then does nothing.
        // Otherwise the selected row is used directly as the field index in the message.
        int index = m_tblFields.getSelectedRow();
        if (index < 0)
        {
            return;
        }
        FieldItem editField = m_message.getField(index);
        // The editor works on a new FieldItem rebuilt from the original's saved Config, so
        // cancelling leaves the original untouched. On OK, replaceField swaps the original for the
        // edited one.
        Config editConfig = editField.saveState();
        FieldItem field = new FieldItem(editConfig);
        field = X_showFieldEditor(field, m_componentFactory);
        
        if (field != null)
        {
            m_message.replaceField(editField, field);
            m_tblModel.fireTableDataChanged();
        }
    }
    
    protected void X_delField()
    {
        int index = m_tblFields.getSelectedRow();
        if (index < 0)
        {
            return;
        }
        FieldItem editField = m_message.getField(index);
        // MessageFormat puts the field name into the localized question. Only an explicit Yes
        // removes the field; No or closing the box leaves it in place.
        int result = JOptionPane.showConfirmDialog(this, MessageFormat.format(GHMessages.MessageEditorPanel_confirmDelete1, editField.getName()), GHMessages.MessageEditorPanel_confirmDelete2, JOptionPane.YES_NO_OPTION);
        
        if (result == JOptionPane.YES_OPTION)
        {
            m_message.removeField(editField);
            m_tblModel.fireTableDataChanged();
        }
    }
    
    private FieldItem X_showFieldEditor(FieldItem field, IComponentFactory factory)
    {
        // Returns the same instance it was given when the dialog's option reads 1 right after
        // setVisible(true) returns, and null otherwise. The three callers treat null as a cancel.
        FieldEditorDialog dialog = FieldEditorDialog.createDialog(this, field, factory);
        GUIUtils.centreOnScreen(dialog);
        dialog.setVisible(true);
        
        if (dialog.getOption() == 1)
        {
            return field;
        }
        
        return null;
    }
    
    /**
     * Copies both text fields into the item and returns that same item, not a copy.
     * MessageEditorDialog calls this on OK before it validates.
     */
    public MessageItem getMessage()
    {
        m_message.setName(m_txtName.getText());
        m_message.setSubject(m_txtSubject.getText());
        
        return m_message;
    }
    
}
