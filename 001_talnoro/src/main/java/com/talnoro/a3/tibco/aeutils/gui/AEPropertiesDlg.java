/*
 * Shows a modal dialog listing the runtime's Java version and vendor, the versions of two optional
 * libraries, whether a third optional class is present, and current heap use. A single lazily
 * created instance owns the dialog, and every widget in it is also built on first request by its
 * own getter. Each showDialog call first refreshes the values through updateData, then centres the
 * dialog and shows it. Because the dialog is modal, showDialog returns only after the OK button
 * hides it again. The optional libraries are reached only by reflection on class names, so the
 * dialog still works when they are absent.
 */
package com.talnoro.a3.tibco.aeutils.gui;

import com.talnoro.tibco.nls.GHMessages;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;

public class AEPropertiesDlg
{

    /**
     * Shown in place of a version or presence value whenever the reflective lookup fails.
     */
    private final static transient String NOT_AVAILABLE = GHMessages.AEPropertiesDlg_notAvailable;

    /**
     * 1024 * 1024 = 1,048,576 bytes; the memory text divides byte counts by this to get whole
     * megabytes.
     */
    private final static transient int MEGA_BYTE_DIVISOR = 1 * 1024 * 1024;

    // Added before dividing so that the megabyte figure is rounded rather than truncated
    private final static transient int MEGA_BYTE_ROUNDER = MEGA_BYTE_DIVISOR / 2;

    // Private static instance for singleton representation
    private static transient AEPropertiesDlg s_aEPropertiesDlg = null;

    /**
     * One constraints object is shared by every row that addComponent adds; each call overwrites
     * the position fields before use.
     */
    private transient GridBagConstraints m_gridBagConstraints = null;
    private transient JButton m_advOkBT = null;
    private transient JDialog m_advancedDlg = null;
    private transient JProgressBar m_memoryJPB = null;
    private transient JTextField m_entJarLbl = null;
    private transient JTextField m_javaVendorLbl = null;
    private transient JTextField m_javaVersionLbl = null;
    private transient JTextField m_rvVersionLbl = null;
    private transient JTextField m_sdkVersionLbl = null;

    /**
     * Used to hide the constructor
     */
    private AEPropertiesDlg( )
    {
        super( );
    }

    /**
     * Values are refreshed before each display, so reopening the dialog shows current memory use
     * rather than the figures from the first opening.
     */
    public static void showDialog()
    {
        getInstance( ).updateData( );
        getInstance( ).centreAdvancedDialogOnScreen( );
        // The dialog is modal, so this call blocks until onAdvancedOK hides it.
        getInstance( ).getDialog( ).setVisible(true);
    }

    /**
     * Action for when the advanced dialog's ok button is clicked
     */
    protected void onAdvancedOK( )
    {
       // The dialog is only hidden, not disposed, so the singleton can show it again later.
       getDialog( ).setVisible(false);
    }

    /**
     * @return the single instance of me
     */
    private static AEPropertiesDlg getInstance( )
    {
        // Created on first use and kept for the rest of the run; there is no locking, so the
        // instance is meant to be reached from the event thread only.
        if(s_aEPropertiesDlg == null)
        {
            s_aEPropertiesDlg = new AEPropertiesDlg( );
        }

        return (s_aEPropertiesDlg);
    }

    /**
     * Will add a row consisting of a label to the indicated panel
     * and the indicated JComponent next to it.
     */
    private void addComponent( JPanel panel, String label, JComponent comp, boolean fillComp, int gridy )
    {
        // This is the shared object, so any field left changed here carries over into the next
        // row; that is why fill is put back below.
        GridBagConstraints constraints = getGridBagConstraints( );

        if(label != null)
        {
            // RELATIVE makes the label take all cells but the last in its row, and the component
            // after it then takes the rest with REMAINDER.
            constraints.gridwidth = GridBagConstraints.RELATIVE;
            constraints.weightx = 0.0;
            constraints.gridx = 0;
            constraints.gridy = gridy;

            panel.add(new JLabel(label), constraints);

            // Without fill, the component keeps its preferred size instead of stretching across
            // the column.
            if(!fillComp)
            {
                constraints.fill = GridBagConstraints.NONE;
            }
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.weightx = 1.0;
            constraints.gridx = 1;
            constraints.gridy = gridy;

            panel.add(comp, constraints);

            // Restores the default fill set in getGridBagConstraints, so the next row again
            // stretches horizontally.
            if(!fillComp)
            {
                constraints.fill = GridBagConstraints.HORIZONTAL;
            }
        }
        else
        {
            if(!fillComp)
            {
                constraints.fill = GridBagConstraints.NONE;
            }
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.weightx = 1.0;
            // With no label, the component starts in the first column and spans the whole row.
            constraints.gridx = 0;
            constraints.gridy = gridy;

            panel.add(comp, constraints);

            if(!fillComp)
            {
                constraints.fill = GridBagConstraints.HORIZONTAL;
            }
        }
    }

    /**
     * Will centre the advanced dialog on the middle of the screen
     */
    private void centreAdvancedDialogOnScreen( )
    {
        // For example, a 1920x1080 screen and the 300x240 dialog give a location of ((1920-300)/2,
        // (1080-240)/2) = (810, 420).
        Dimension screenSize = Toolkit.getDefaultToolkit( ).getScreenSize( );
        Dimension dialogSize = getDialog( ).getSize( );

        getDialog( ).setLocation( new Point((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2));
    }


    /**
     * This method initializes advOkBT
     */
    private JButton getAdvancedOKButton( )
    {
        if(m_advOkBT == null)
        {
            m_advOkBT = new JButton(GHMessages.AEPropertiesDlg_ok);
            m_advOkBT.setMnemonic(GHMessages.AEPropertiesDlg_ok_mnemonic.charAt(0));
            m_advOkBT.addActionListener(
                    new ActionListener( )
                    {
                        @Override
                        public void actionPerformed(ActionEvent p_e)
                        {
                            onAdvancedOK( );
                        }
                    });
        }

        return (m_advOkBT);
    }


    /**
     * Any failure, such as a missing class or method or an exception thrown by the call, leaves
     * the result as NOT_AVAILABLE.
     */
    private static String getRvVersion( )
    {
        String s = NOT_AVAILABLE;

        try
        {
            Class class1 = Class.forName("com.tibco.tibrv.Tibrv");
            Method method = class1.getMethod("getVersionString");
            // Invoked with a null target, so the looked-up method must be static.
            s = (String) method.invoke(null);
        }
        catch(Exception exception)
        {
            // Do nothing ...
        }

        return (s);
    }

    /**
     * Works like getRvVersion, but reads a public static field instead of calling a method.
     */
    private static String getSdkVersion( )
    {
        String s = NOT_AVAILABLE;
        try
        {
            Class class1 = Class.forName("com.tibco.sdk.MVersion");
            final Field fld = class1.getField( "SDK_VERSION" );
            // A null target reads the static field; a value that is not a String fails the cast
            // and also leaves NOT_AVAILABLE.
            s = (String) fld.get((Object) null);
        }
        catch(Exception exception)
        {
            // Do nothing
        }

        return (s);
    }


    /**
     * This method initializes advancedDlg
     */
    private JDialog getDialog( )
    {
        if(m_advancedDlg == null)
        {
            m_advancedDlg = new JDialog( );
            m_advancedDlg.setSize(300,  240);
            // Modal, so showDialog blocks while the dialog is open.
            m_advancedDlg.setModal(true);
            m_advancedDlg.setResizable(false);
            m_advancedDlg.setTitle(GHMessages.AEPropertiesDlg_sysProptAETransport);
            // With zero rows and one column, the grid gives the single panel the whole content
            // pane.
            m_advancedDlg.getContentPane( ).setLayout(new GridLayout( 0, 1));
            m_advancedDlg.getContentPane( ).add(setupAdvancedPanel( ));
        }

        return (m_advancedDlg);
    }



    /**
     * This method initializes m_entJarLbl
     */
    private JTextField getEntJarLabel( )
    {
        if(m_entJarLbl == null)
        {
            m_entJarLbl = new JTextField( );
            m_entJarLbl.setEditable(false);
        }

        return (m_entJarLbl);
    }

    /**
     * This method initializes gridBagConstraints
     */
    private GridBagConstraints getGridBagConstraints( )
    {
        // Insets, fill, anchor and sizes set here are the defaults that addComponent's rows start
        // from.
        if(m_gridBagConstraints == null)
        {
            m_gridBagConstraints = new GridBagConstraints( );
            m_gridBagConstraints.insets = new Insets(4, 4, 4, 4);
            m_gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            m_gridBagConstraints.gridheight = 1;
            m_gridBagConstraints.gridwidth = 1;
            m_gridBagConstraints.anchor = GridBagConstraints.WEST;
        }

        return (m_gridBagConstraints);
    }


    /**
     * This method initializes m_javaVendorLbl
     */
    private JTextField getJavaVendorLabel( )
    {
        if(m_javaVendorLbl == null)
        {
            m_javaVendorLbl = new JTextField( );
            m_javaVendorLbl.setEditable(false);
        }

        return (m_javaVendorLbl);
    }

    /**
     * This method initializes m_javaVersionLbl
     */
    private JTextField getJavaVersionLabel( )
    {
        if(m_javaVersionLbl == null)
        {
            m_javaVersionLbl = new JTextField( );
            m_javaVersionLbl.setEditable(false);
        }

        return (m_javaVersionLbl);
    }

    /**
     * This method initializes m_memoryJPB
     */
    private JProgressBar getMemoryProgressBar( )
    {
        // Text is painted on the bar, so updateData's megabyte string is shown over the percentage
        // bar.
        if(m_memoryJPB == null)
        {
            m_memoryJPB = new JProgressBar( );
            m_memoryJPB.setStringPainted(true);
        }

        return (m_memoryJPB);
    }

    /**
     * This method initializes m_rvVersionLbl
     */
    private JTextField getRvVersionLabel( )
    {
        if(m_rvVersionLbl == null)
        {
            m_rvVersionLbl = new JTextField( );
            m_rvVersionLbl.setEditable(false);
        }

        return (m_rvVersionLbl);
    }


    /**
     * This method initializes m_sdkVersionLbl
     */
    private JTextField getSdkVersionLabel( )
    {
        if(m_sdkVersionLbl == null)
        {
            m_sdkVersionLbl = new JTextField( );
            m_sdkVersionLbl.setEditable(false);
        }

        return (m_sdkVersionLbl);
    }

    /**
     * Will setup the advanced panel
     */
    private JPanel setupAdvancedPanel( )
    {
        JPanel advancedPanelContainer = new JPanel(new BorderLayout( ));
        JPanel advancedPanel = new JPanel(new GridBagLayout( ));

        // Incremented after each row, so the six rows take grid rows 0 to 5 in the order listed.
        int gridy = 0;

        addComponent(advancedPanel, GHMessages.AEPropertiesDlg_javeVer, getJavaVersionLabel( ), true, gridy++);
        addComponent(advancedPanel, GHMessages.AEPropertiesDlg_javeVendor, getJavaVendorLabel( ), true, gridy++);
        addComponent(advancedPanel, GHMessages.AEPropertiesDlg_rendezvousVer, getRvVersionLabel( ), true, gridy++);
        addComponent(advancedPanel, GHMessages.AEPropertiesDlg_adapterSdkVer, getSdkVersionLabel( ), true, gridy++);
        addComponent(advancedPanel, GHMessages.AEPropertiesDlg_entrustJar, getEntJarLabel( ), true, gridy++);
        addComponent(advancedPanel, GHMessages.AEPropertiesDlg_memUsage, getMemoryProgressBar( ), true, gridy++);

        JPanel advancedPanelButtons = new JPanel( );
        advancedPanelButtons.add(getAdvancedOKButton( ));

        advancedPanelContainer.add(advancedPanel, BorderLayout.CENTER);
        advancedPanelContainer.add(advancedPanelButtons, BorderLayout.SOUTH);

        return (advancedPanelContainer);
    }


    /**
     * Will update data in the dialog
     */
    private void updateData( )
    {
        // Text fields are not editable but can still be selected, so the values can be copied.
        getJavaVersionLabel( ).setText(System.getProperty("java.version"));
        getJavaVendorLabel( ).setText(System.getProperty("java.vendor"));

        Runtime runtime = Runtime.getRuntime();
        // Heap currently in use: the memory the runtime has claimed minus the part still free.
        long consumedMemory = runtime.totalMemory() - runtime.freeMemory();

        getMemoryProgressBar( ).setMaximum(100);
        // The multiplication by 100 is done on long values before dividing, so the percentage
        // keeps its whole-number part; 50 MB used of 200 MB gives 25.
        getMemoryProgressBar( ).setValue((int) (consumedMemory * 100 / runtime.totalMemory()));
        // For example, 1,600,000 bytes in use gives (1,600,000 + 524,288) / 1,048,576 = 2, shown
        // as "2MB".
        getMemoryProgressBar( ).setString(String.valueOf((consumedMemory + MEGA_BYTE_ROUNDER) / (MEGA_BYTE_DIVISOR))
                + "MB" + " / " + String.valueOf((runtime.totalMemory() + MEGA_BYTE_ROUNDER) / MEGA_BYTE_DIVISOR) + "MB");

        // Shows only whether the class can be loaded, not its version.
        String entbase = NOT_AVAILABLE;
        try
        {
            // Class.forName also initialises the class, so this check can run its static code.
            Class.forName("iaik.utils.Base64OutputStream");
            entbase = "AVAILABLE";
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // Do nothing
        }

        getEntJarLabel( ).setText(entbase);
        // Both version lookups run again on every showDialog, so a library added to the classpath
        // later would be noticed.
        getRvVersionLabel( ).setText(getRvVersion( ));
        getSdkVersionLabel( ).setText(getSdkVersion( ));
    }
}
