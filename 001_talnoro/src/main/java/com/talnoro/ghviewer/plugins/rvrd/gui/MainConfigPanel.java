/*
 * Configuration panel where the user types a seed router URL and presses a button to run link
 * discovery from it. The button opens a modal RVRDDiscoverDialog. After the dialog closes, a
 * completed run with a non-empty selection replaces m_links, which getLinks returns. The URL is
 * shown with its host decoded and handed back with its host encoded through IDNUtils.
 */
package com.talnoro.ghviewer.plugins.rvrd.gui;

import com.talnoro.ghviewer.api.gui.IComponentFactory;
import com.talnoro.ghviewer.plugins.rvrd.util.SSLClient;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.genericGUI.GHTextComponent;
import com.talnoro.utils.net.IDNUtils;

import info.clearthought.layout.TableLayout;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainConfigPanel extends JPanel
{
    private final GHTextComponent m_textArea;

    private final JButton m_button;

    private final Window m_frame;

    /**
     * Null until the first completed discovery with at least one ticked link; a cancelled or empty
     * run keeps the previous value.
     */
    private Collection m_links;

    public MainConfigPanel(Window p_frame, IComponentFactory p_factory)
    {
        m_frame = p_frame;
        // Registers the window with SSLClient through a static call before any discovery runs from
        // this panel.
        SSLClient.setGUIFrame(m_frame);
        m_textArea = p_factory.getTextComponentFactory().createTextField();
        m_textArea.asComponent().setPreferredSize(new Dimension(310, 20));
        m_button = new JButton(GHMessages.MainConfigPanel_discover);
        // Two preferred-width columns and six preferred-height rows; only row 0 (the prompt label)
        // and row 2 (field and button) hold components.
        double[][] size = { { TableLayout.PREFERRED, TableLayout.PREFERRED }, { TableLayout.PREFERRED,
                TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                TableLayout.PREFERRED } };

        setLayout(new TableLayout(size));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(new JLabel(GHMessages.MainConfigPanel_enterSeedRouterUrl), "0,0");
        add(m_textArea.asComponent(), "0,2");
        add(m_button, "1,2");
        m_button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                X_showPopup();
            }
        });
    }

    private void X_showPopup()
    {
        final String discoveryURL = m_textArea.getText();
        RVRDDiscoverDialog dialog = new RVRDDiscoverDialog(m_frame, discoveryURL);
        dialog.setSize(500, 400);
        dialog.setLocationRelativeTo(this);
        // The dialog is modal, so this call blocks until OK, Cancel or closing the window hides
        // it.
        dialog.setVisible(true);

        if (dialog.isCompleted()) {
            Collection c = dialog.getSelectedLinks();

            if (c != null && c.size() > 0) {
                Iterator i = c.iterator();

                while (i.hasNext()) {
                    i.next();
                }
                m_links = c;
            }
        }
    }

    public Collection getLinks()
    {
        return m_links;
    }

    public void setSeedURLText(String p_text)
    {
        m_textArea.setText(IDNUtils.decodeHostWithinURI(p_text));
    }

    public String getSeedURLText()
    {
        // Returns the text with its host encoded, the reverse of the decoding setSeedURLText
        // applies for display.
        return IDNUtils.encodeHostWithinURI(m_textArea.getText());
    }
}
