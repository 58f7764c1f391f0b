/*
 * Wraps a SubscriberEditorPanel in a modal dialog with OK and Cancel buttons, so a caller can edit
 * one MessageSubscriber and then learn whether the edit was accepted. Instances come only from
 * createDialog, which titles, sizes and centres the dialog before the caller shows it. On OK it
 * pulls the edited subscriber from the panel. It closes with BTN_OK only if the name is non-empty
 * and no message name repeats, and otherwise shows an error and stays open. Cancel closes with
 * BTN_CANCEL.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.api.GUIUtils;
import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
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

/**
 * a dialog that wraps the subscriber editor panel
 *
 */
public class SubscriberEditorDialog extends JDialog
{
    /**
     * Owns the dialog by the frame or dialog that contains p_parent. Being modal, setVisible(true)
     * blocks until dispose, so the caller can read getOption straight after showing it.
     */
    public static SubscriberEditorDialog createDialog(Component p_parent, MessageSubscriber p_subscriber, IComponentFactory p_factory)
    {
        final Window parentFrameOrDialog = GeneralGUIUtils.getWindowForParent(p_parent);
        final SubscriberEditorDialog subscriberEditor = new SubscriberEditorDialog(parentFrameOrDialog, p_subscriber, p_factory);
        subscriberEditor.setTitle(GHMessages.SubscriberEditorDialog_subscriberEditor);
        subscriberEditor.setModal(true);
        subscriberEditor.setSize(450, 400);
        
        GUIUtils.centreOnParent(subscriberEditor, parentFrameOrDialog);
        
        return subscriberEditor;
    }
    
    private final JButton m_jbOK = new JButton(GHMessages.SubscriberEditorDialog_ok);
    private final JButton m_jbCancel = new JButton(GHMessages.SubscriberEditorDialog_cancel);
    
    public static final int BTN_CANCEL = 0;
    public static final int BTN_OK = 1;
    /**
     * Defaults to BTN_CANCEL, so closing through the window decoration, without pressing a button,
     * counts as a cancel.
     */
    private int m_option = BTN_CANCEL;
    
    private MessageSubscriber m_subscriber;
    private SubscriberEditorPanel m_panel;
    
    /**
     * Creation must precede layout, because X_layoutComponents adds m_panel, which only
     * X_createComponents assigns.
     */
    private SubscriberEditorDialog(Window p_parentFrameOrDialog, MessageSubscriber p_subscriber, IComponentFactory p_factory)
    {
        super(p_parentFrameOrDialog);
        m_subscriber = p_subscriber;
        
        X_createComponents(p_factory);
        X_layoutComponents();
    }
    
    /**
     * BTN_OK only after an OK press that passed both checks; read it once the modal dialog has
     * closed.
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
        m_panel = new SubscriberEditorPanel(m_subscriber, p_factory);
        
        m_jbOK.addActionListener(new ActionListener()
        {
            @SuppressWarnings("synthetic-access")
            public void actionPerformed(ActionEvent e)
            {
                // Whatever the panel returns replaces the stored reference before validation, so
                // later checks and the caller both see the edited subscriber.
                m_subscriber = m_panel.getSubscriber();
                // null means every message name is distinct. It is only reported when the name
                // check passes first, since only the first failing check is shown.
                String duplicateMsgName = m_subscriber.getFirstDuplicateMessageName();
                
                if (m_subscriber.getName().length() == 0)
                {
                    JOptionPane.showMessageDialog(m_panel, GHMessages.SubscriberEditorDialog_nameNotBeEmpty, GHMessages.SubscriberEditorDialog_subscriberParamError1, JOptionPane.ERROR_MESSAGE);
                }
                else if (duplicateMsgName != null)
                {
                    // The repeated message name is appended to the localized prefix to form the
                    // error text.
                    JOptionPane.showMessageDialog(m_panel, new StringBuilder().append(GHMessages.SubscriberEditorDialog_duplicateMsgName)
                            .append(duplicateMsgName)
                            .toString(), GHMessages.SubscriberEditorDialog_subscriberParamError2, JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    // Reached only when both checks pass; dispose releases the caller's modal
                    // wait.
                    m_option = BTN_OK;
                    SubscriberEditorDialog.this.dispose();
                }
            }
        });
        
        m_jbCancel.addActionListener(new ActionListener()
        {
            @SuppressWarnings("synthetic-access")
            public void actionPerformed(ActionEvent e)
            {
                // Cancel never validates, and it closes whatever was typed.
                m_option = BTN_CANCEL;
                SubscriberEditorDialog.this.dispose();
            }
        });
    }
    
}
