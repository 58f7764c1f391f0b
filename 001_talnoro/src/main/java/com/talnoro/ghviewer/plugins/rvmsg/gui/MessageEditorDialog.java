/*
 * Wraps a MessageEditorPanel in a modal dialog with OK and Cancel buttons, so a caller can edit
 * one MessageItem and then learn whether the edit was accepted. Callers get an instance only
 * through createDialog, which titles, sizes and centres it. The caller then shows it and reads
 * getOption once it closes. The OK handler pulls the edited values out of the panel and validates
 * them. It closes with BTN_OK only when name and subject are non-empty and no field name repeats;
 * otherwise it shows an error box and the dialog stays open.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MessageEditorDialog extends JDialog
{
    /**
     * Resolves the owning frame or dialog from any component so the new dialog is owned by that
     * window. Because the dialog is modal, setVisible(true) blocks the caller until dispose runs,
     * which lets the caller read getOption straight after showing it.
     */
    public static MessageEditorDialog createDialog(Component p_parent, MessageItem p_message, IComponentFactory p_factory)
    {
        final Window parentFrameOrDialog = GeneralGUIUtils.getWindowForParent(p_parent);
        final MessageEditorDialog messageEditor = new MessageEditorDialog(parentFrameOrDialog, p_message, p_factory);
        messageEditor.setTitle(GHMessages.MessageEditorDialog_msgEditor);
        messageEditor.setModal(true);
        messageEditor.setSize(450, 400);
        
        GUIUtils.centreOnParent(messageEditor, parentFrameOrDialog);
        
        return messageEditor;
    }
    
    private final JButton m_jbOK = new JButton(GHMessages.MessageEditorDialog_ok);
    private final JButton m_jbCancel = new JButton(GHMessages.MessageEditorDialog_cancel);
    
    public static final int BTN_CANCEL = 0;
    public static final int BTN_OK = 1;
    /**
     * Starts as BTN_CANCEL, so closing the window through its title bar, without pressing either
     * button, reads as a cancel.
     */
    private int m_option = BTN_CANCEL;
    
    private MessageItem m_message;
    private MessageEditorPanel m_panel;
    
    /**
     * Components must be created before layout, because X_layoutComponents adds m_panel, which
     * only X_createComponents assigns.
     */
    private MessageEditorDialog(Window p_parentFrameOrDialog, MessageItem p_message, IComponentFactory p_factory)
    {
        super(p_parentFrameOrDialog);
        m_message = p_message;
        
        X_createComponents(p_factory);
        X_layoutComponents();
    }
    
    /**
     * Returns BTN_OK only after an OK press that passed every check, and is meaningful once the
     * modal dialog has closed.
     */
    public int getOption()
    {
        return m_option;
    }
    
    private void X_layoutComponents()
    {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(m_jbOK);
        buttons.add(m_jbCancel);
        
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(m_panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }
    
    private void X_createComponents(IComponentFactory p_factory)
    {
        m_panel = new MessageEditorPanel(m_message, p_factory);
        
        m_jbOK.addActionListener(new ActionListener()
        {
            @SuppressWarnings("synthetic-access")
            public void actionPerformed(ActionEvent e)
            {
                // getMessage writes the text fields into the same MessageItem the panel was built
                // from, so the caller's item already carries the new name and subject even if
                // validation fails or Cancel is pressed afterwards.
                m_message = m_panel.getMessage();
                // null means no field name is repeated. It is looked up up front but only reported
                // when name and subject both pass, because the checks run in order and only the
                // first failure is shown.
                String duplicateFieldName = m_message.getFirstDuplicateFieldName();
                
                if (m_message.getName().length() == 0)
                {
                    JOptionPane.showMessageDialog(m_panel, GHMessages.MessageEditorDialog_nameNotBeEmpty, GHMessages.MessageEditorDialog_msgParamError1, JOptionPane.ERROR_MESSAGE);
                }
                else if (m_message.getSubject().length() == 0)
                {
                    JOptionPane.showMessageDialog(m_panel, GHMessages.MessageEditorDialog_subjectNotBeEmpty, GHMessages.MessageEditorDialog_msgParamError2, JOptionPane.ERROR_MESSAGE);
                }
                else if (duplicateFieldName != null)
                {
                    // The repeated field name is appended directly to the localized prefix text.
                    JOptionPane.showMessageDialog(m_panel, GHMessages.MessageEditorDialog_msgHasDuplicateField+duplicateFieldName, GHMessages.MessageEditorDialog_msgParamError3, JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // Reached only when all three checks pass; dispose ends the modal wait in the
                    // caller.
                    m_option = BTN_OK;
                    MessageEditorDialog.this.dispose();
                }
            }
        });
        
        m_jbCancel.addActionListener(new ActionListener()
        {
            @SuppressWarnings("synthetic-access")
            public void actionPerformed(ActionEvent e)
            {
                m_option = BTN_CANCEL;
                MessageEditorDialog.this.dispose();
            }
        });
    }

}
