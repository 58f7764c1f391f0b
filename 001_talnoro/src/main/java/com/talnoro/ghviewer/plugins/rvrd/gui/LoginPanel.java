/*
 * Swing panel with username and password fields and OK and Cancel buttons, placed in a dialog that
 * either button hides. OK sets m_ok before hiding and Cancel leaves it alone, so pressedOK or
 * isCompleted tells which button ended a modal show. showDialog resets m_ok and prepares the
 * dialog and its title but does not display it. The caller shows the dialog itself and then reads
 * getUser and getPassword.
 */
package com.talnoro.ghviewer.plugins.rvrd.gui;

import com.talnoro.tibco.nls.GHMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class LoginPanel extends JPanel
{

    private JTextField m_username;
    private JPasswordField m_password;
    private JButton m_okButton;
    /**
     * True only after OK; showDialog resets it to false and Cancel never sets it.
     */
    private boolean m_ok;
    private JDialog m_dialog;

    public boolean isCompleted() {
      return m_ok;
    }

    public LoginPanel(JDialog p_dialog)
    {
        m_dialog = p_dialog;

        setLayout(new BorderLayout());

        JPanel panel = new JPanel();

        // Two rows by two columns, filled in adding order: labels on the left, the username and
        // password fields on the right.
        panel.setLayout(new GridLayout(2, 2));

        panel.setOpaque(false);

        JLabel l = new JLabel(GHMessages.LoginPanel_username);
        l.setOpaque(false);
        panel.add(l);
        panel.add(m_username = new JTextField());
        panel.add(new JLabel(GHMessages.LoginPanel_password));
        panel.add(m_password = new JPasswordField(""));

        add(panel, BorderLayout.CENTER);

        m_okButton = new JButton(GHMessages.LoginPanel_ok);
        m_okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                m_ok = true;
                // Hiding the dialog lets a blocking modal show return to its caller, which then
                // reads m_ok.
                m_dialog.setVisible(false);
            }
        });

        JButton cancelButton = new JButton(GHMessages.LoginPanel_cancel);
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                m_dialog.setVisible(false);
            }
        });

        JPanel buttonPanel = new JPanel();

        buttonPanel.add(m_okButton);
        buttonPanel.add(cancelButton);

        add(buttonPanel, BorderLayout.SOUTH);
    }

    public void setUser(String u)
    {
        m_username.setText(u);
    }

    public String getUser()
    {
        return m_username.getText();
    }

    public String getPassword()
    {
        return new String(m_password.getPassword());
    }

    public boolean showDialog(Component parent, String title)
    {
        m_ok = false;

        Frame owner = null;

        // A Frame parent is used directly; otherwise the nearest enclosing Frame is looked up,
        // which is null when there is none.
        if (parent instanceof Frame) {
            owner = (Frame) parent;
        } else {
            owner = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
        }

        // A new modal dialog is built only when none exists or the owner differs; when Prompt's
        // own dialog already has this owner, only the title changes. Adding this panel to a new
        // content pane removes it from its earlier container.
        if (m_dialog == null || m_dialog.getOwner() != owner) {
            m_dialog = new JDialog(owner, true);
            m_dialog.getContentPane().add(this);
            m_dialog.getRootPane().setDefaultButton(m_okButton);
            m_dialog.pack();
        }
        m_dialog.setTitle(title);
        // m_ok was reset above, so the user's actual choice is read later through pressedOK.
        return m_ok;
    }

    public boolean pressedOK()
    {
        return m_ok;
    }
}
