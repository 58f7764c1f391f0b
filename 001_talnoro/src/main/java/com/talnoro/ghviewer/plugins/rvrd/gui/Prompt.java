/*
 * Modal login dialog holding a LoginPanel that uses this dialog as its own. showDialog sets the
 * title, sizes the dialog and centres it over the owner window. It then blocks while the dialog is
 * shown and returns whether OK was pressed. getInput returns an IAuthentication that reads the
 * panel fields each time it is asked.
 */
package com.talnoro.ghviewer.plugins.rvrd.gui;

import com.talnoro.tibco.nls.GHMessages;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

public class Prompt extends JDialog
{
    private LoginPanel panel = null;

    private final Window m_frame;

    private String m_title;

    public Prompt(Window frame)
    {
        super(frame, GHMessages.Prompt_promote, JDialog.DEFAULT_MODALITY_TYPE);
        m_frame = frame;
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent e)
            {
                dispose();
            }
        });
        panel = new LoginPanel(this);
        getContentPane().add(panel);
    }

    public Prompt(Window frame, String title)
    {
        this(frame);
        // Stays null with the one-argument constructor, and showDialog passes it to the panel as
        // the title.
        m_title = title;
    }

    public boolean showDialog()
    {
        panel.showDialog(m_frame, m_title);
        // The size is fixed at 200 by 100 after the panel's showDialog, replacing any size a pack
        // there produced.
        setSize(200, 100);
        setLocationRelativeTo(m_frame);
        setVisible(true);
        return panel.pressedOK();
    }

    public IAuthentication getInput()
    {
        return new IAuthentication()
        {
            @Override
            public String getPassword()
            {
                return panel.getPassword();
            }

            @Override
            public String getUsername()
            {
                return panel.getUser();
            }
        };
    }
}
