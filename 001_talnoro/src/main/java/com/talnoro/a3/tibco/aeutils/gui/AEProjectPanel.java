package com.talnoro.a3.tibco.aeutils.gui;

import com.talnoro.a3.a3core.ListenerFactory;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.permission.api.CurrentUser;
import com.talnoro.schema.SchemaStore;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.password.InvalidPasswordException;
import com.talnoro.utils.password.Password;
import com.talnoro.utils.password.UnknownAlgorithmException;
import com.talnoro.utils.throwable.GHException;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

/**
 * This is the JPanel bundle for the
 * AEProjectPanel that supposedly
 * has common settings such as
 * project and server details.
 *
 *
 */
public class AEProjectPanel
	extends JPanel
{
	////////////////////////////////////////////////////////////////
	// Static variables
	////////////////////////////////////////////////////////////////
	private final static String SELECT_STRING = GHMessages.AEProjectPanel_select;
	private final static String PROJECT_STRING = GHMessages.AEProjectPanel_project;
	private final static String URL_STRING = GHMessages.AEProjectPanel_url;
	private final static String USER_NAME_STRING = GHMessages.AEProjectPanel_userName;
	private final static String PASSWORD_STRING = GHMessages.AEProjectPanel_password;
	private final static String ENCODING_STRING= GHMessages.AEProjectPanel_encoding;




	////////////////////////////////////////////////////////////////
	// Instance variables
	////////////////////////////////////////////////////////////////
	protected ScrollingTagAwareTextField  m_urlTF = null;
	protected ScrollingTagAwareTextField m_jtfUserName;
	protected JPasswordField m_jpfPassword = new JPasswordField();
	protected JComboBox m_jcbEncodingTypes = null;

	protected JLabel m_urlLabel = null;

	// Whether this repository needs to be set /
	// refreshed or not ...
	// This property allows other wizard components
	// to inquire whether they need to update their
	// own details to reflect the change in the
	// underlying data
	private boolean m_needsRefresh = false;

	// The "Select" button ...
	// Pops up the "repository selection" dialog
	protected JButton m_selectButton = null;

	// Configuration state ...
	protected Config m_config = null;

	private int    m_serverTimeout = -1;

	private String m_serverProject = null;
	private short  m_repositoryType = 101;
	private String m_repositoryFile = null;
	private String m_serverService = null;
	private String m_serverUsername = null;
	private String m_serverDiscoverySubject = null;
	private String m_serverDomain = null;
	private String m_serverDaemon = null;
	private String m_serverNetwork = null;
    private final TagSupport m_tagSupport;


	private String m_url = null;

	// The repository selection dialog ...
	// Pops up when user clicks the "select"
	// button
	// Created lazily on first use
	protected AERepositorySelector m_repoSelector = null;

	private boolean m_isProject = false;



    public AEProjectPanel(TagSupport subMachine)
    {
        this(subMachine, false);
    }

	/**
	 * Construct an "Project Panel" component.
	 * The panel will have settings for defining
	 * the repository details (including server stuff)
	 *
	 * @param subMachine [in] The tag support used to
	 *                        create the text fields
	 * @param isProject [in] Define if this ProjectPanel is
	 *                       being updated in terms of a
	 *                       Project or Repository
	 *
	 * @see com.talnoro.a3.tibco.aeutils.gui.AEProjectPanel.isProject
	 */
    public AEProjectPanel(TagSupport subMachine, boolean isProject)
	{
		super( );

        m_tagSupport = subMachine;
		m_isProject = isProject;
		m_jtfUserName = subMachine.createTagAwareTextField();
		m_jcbEncodingTypes = new JComboBox(new Object[]{"ISO8859-1", "UTF-8"});

		// Only the displayed text is replaced. The item stays "ISO8859-1", so saveState stores the
		// raw encoding name and restoreState can select it again.
		m_jcbEncodingTypes.setRenderer(new DefaultListCellRenderer() {

            @Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null && value.toString().equals("ISO8859-1")) {
                	setText(GHMessages.AEProjectPanel_latin);
                }
                return this;
            }
        });



        setupPanel( );

        // Runs after setupPanel so the field exists. restoreState later replaces this name if the
        // config holds a UserName.
        m_jtfUserName.setText(CurrentUser.getInstance().getUserName());

	}


	/**
	 * Lay out the components of the panel
	 */
	protected void setupPanel( )
	{
		setBorder(BorderFactory.createTitledBorder(PROJECT_STRING));
		double size[][] = {
				{
					TableLayout.PREFERRED,
					5,
					TableLayout.FILL,
					5,
					TableLayout.PREFERRED
				},
				{
					TableLayout.PREFERRED,
					5,
					TableLayout.PREFERRED,
					5,
					TableLayout.PREFERRED,
					5,
					TableLayout.PREFERRED
				}
		};


		JPanel mainPanel = new JPanel(new TableLayout(size));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

		mainPanel.add(new JLabel(USER_NAME_STRING), "0,0,l,c");
		mainPanel.add(m_jtfUserName,    "2,0,4,0");
		mainPanel.add(new JLabel(PASSWORD_STRING), "0,2,l,c");
		mainPanel.add(m_jpfPassword,        "2,2,4,2");
		mainPanel.add(getURLLabel(), "0,4,l,c");
		mainPanel.add(getUrlTextField(), "2,4");
		mainPanel.add(getSelectButton(), "4,4");
		// The Select button sits only in the URL row, so the other fields span columns 2 to 4 to
		// line up with it.
		mainPanel.add(new JLabel(ENCODING_STRING), "0,6,l,c");
		mainPanel.add(m_jcbEncodingTypes,"2,6,4,6");

		double size1[][] =
		{{TableLayout.FILL}, {TableLayout.PREFERRED}};
		setLayout(new TableLayout(size1));
		add(mainPanel, "0,0");
		// The URL is read-only here and changes only through the selection dialog, via
		// restoreState and setURL.
		getUrlTextField().setEditable(false);

	}



	/**
	 * Get the select button ...
	 *
	 * @return The configure button on the JPanel
	 */
	protected JButton getSelectButton( )
	{
		if (m_selectButton == null)
			m_selectButton = setupSelectButton( );

		return (m_selectButton);
	}


	/**
	 * Setup the select ...
	 *
	 * Registers the <t>ActionListener</t> to the
	 * button so that appropriate action will happen
	 * when the button is pressed.
	 *
	 * @return The setup configure button
	 */
	protected JButton setupSelectButton( )
	{
		m_selectButton = new JButton(SELECT_STRING);

		m_selectButton.addActionListener(
				new ActionListener( )
				{
                    @Override
					public void actionPerformed(ActionEvent e)
					{
						try
						{
							processSelect( );
						}

						catch (NoClassDefFoundError noClassDefFoundError)
						{
							StringBuilder sb = new StringBuilder();
							sb.append("<html>");
							sb.append(GHMessages.AEProjectPanel_missingJarHtml);
							sb.append("<br><br>");
							sb.append(GHMessages.AEProjectPanel_MissingJarClass).append(" ");
							sb.append(noClassDefFoundError.getMessage( ));
							sb.append("</html>");
							JOptionPane.showMessageDialog(AEProjectPanel.this,
								    sb.toString( ),
									GHMessages.AEProjectPanel_missingJar,
								    JOptionPane.ERROR_MESSAGE);
						}

					}
				}
		);

		return (m_selectButton);
	}

	protected void processSelect( )
	{
		// Captured before the dialog runs, because restoreState below replaces the URL.
		String oriURL = getURL( );
		// Do it!
		getRepositorySelector( ).setVisible(true);

		// Update it as the state as per the "select" dialog had been set
		if (getRepositorySelector( ).isOkPressed( ))
		{
			Config conf = new SimpleXMLConfig( );
			getRepositorySelector( ).saveState(conf);

			// To refresh the whole thing with the use of
			// "restore state"
			restoreState(conf);

			// If the project URL is the same
			// we don't reset
			if (oriURL != null && oriURL.equals(getURL( )))
				return;

			// If the project URL has already been
			// associated up to a schema, then we don't
			// reset it
			if (getURL() != null)
			{
				if (SchemaStore.getSchemaStore().getSchema(getURL( )) != null)
					return;
			}

			setNeedsRefresh(true);
		}
	}

	/**
	 * Get the repository selector,
	 * the dialog that pops out for the user
	 * to select a repository or project
	 * @return the repository selector
	 */
	protected AERepositorySelector getRepositorySelector( )
	{
		if (m_repoSelector == null)
			m_repoSelector = setupRepositorySelector( );
		return (m_repoSelector);
	}

	protected AERepositorySelector setupRepositorySelector( )
	{
         // Stays null when the enclosing window is not a JFrame, and the selector is then created
         // without a parent.
         JFrame parent = null;

         // The window holding this panel is not necessarily a JFrame
         try {
        	 parent = (JFrame) SwingUtilities.windowForComponent(this);
		 } catch (ClassCastException e) {
			 // this is fine
		 }

        m_repoSelector = createSelector (parent);

		// The selector starts from the config last stored by restoreState.
		m_repoSelector.restoreState(getConfig( ));

		return m_repoSelector;
	}


    protected AERepositorySelector createSelector( JFrame parent )
    {
        return new AERepositorySelector(parent, getTagSupport(), isProject( ));
    }

    public TagSupport getTagSupport()
    {
        return m_tagSupport;
    }

	/**
	 * Whether this panel is about a project rather than a repository
	 *
	 * @return true for a project, false for a repository
	 */
	public boolean isProject( )
	{
		return (m_isProject);
	}

	/**
	 * Get the URL text field
	 *
	 * @return The text field containing the URL
	 */
	private ScrollingTagAwareTextField getUrlTextField( )
	{
		if (m_urlTF == null)
			m_urlTF = setupUrlTextField( );

		// Always transform the text to use the platform's
		// file separator.

		if (m_urlTF.getText( ).indexOf(File.separatorChar) == -1)
		{
			// if File.separator is / then we want to replace all the \'s with /'s
			// if File.separator is \ then we want to replace all the /'s with \'s
			if( File.separatorChar == '/' )
			{
				m_urlTF.setText(m_urlTF.getText( ).replace('\\', File.separatorChar));
			}
			else
			{
				m_urlTF.setText(m_urlTF.getText( ).replace('/', File.separatorChar));
			}
		}

		return (m_urlTF);
	}

	/**
	 * Setup the file name text field
	 * @return The setup file name text field
	 */
	private ScrollingTagAwareTextField setupUrlTextField( )
	{
		m_urlTF = m_tagSupport.createTagAwareTextField();
		m_urlTF.getTextComponent( ).setCaretPosition(0);
		return m_urlTF;
	}


	/**
	 * Get the URL label field
	 * @return The label for the URL
	 */
	protected JLabel getURLLabel( )
	{
		if (m_urlLabel == null)
			m_urlLabel = setupURLLabel( );

		return (m_urlLabel);
	}

	/**
	 * Setup the URL label
	 * @return The setup URL label
	 */
	protected JLabel setupURLLabel( )
	{
		m_urlLabel = new JLabel(URL_STRING);
		return (m_urlLabel);
	}


	/**
	 * Save the state of the panel to the
	 * specified configuration.
	 *
	 * Basically a <t>restoreState</t> method
	 * but just the reverse.
	 *
	 * @param p_config [in] The configuration to save to
	 */
	public void saveState(Config p_config)
	{
		// Check if this has been "setup"
		if (m_repoSelector != null)
		{
			getRepositorySelector( ).saveState(p_config);
		}

		else
		{
			// Simply pass on the data we had
			AERepositorySelector.copyConfig(m_config, p_config);
		}

		String userName = m_jtfUserName.getText().trim();
		p_config.set("UserName", userName);
		// A password is written only alongside a non-empty user name. An empty password field is
		// stored as "" rather than encrypted.
		if (!userName.equals(""))
		{
			char[] password = m_jpfPassword.getPassword();
			if( password.length != 0)
			{
				Password p = new Password();
				p.setPassword( new String( password ) );
				p_config.set("Password", p.getEncryptedPassword());
			}
			else
			{
				p_config.set("Password", "");
			}
		}
		
		// The item value, not the rendered label, so "ISO8859-1" or "UTF-8".
		String repositoryEncoding = (String)m_jcbEncodingTypes.getSelectedItem();
		p_config.set("encoding", repositoryEncoding);

	}


	/**
	 * Restore the state of this ConfigPanel with the info
	 * obtained from the specified configuration.
	 * Preserves the original configuration.
	 *
	 * @param config Configuration to obtain data from.
	 */
	public void restoreState(Config config)
	{
		if (config == null)
			return;

		// Copy over the config
		setConfig(config);

		// Extract the appropriate items
		try
		{
			// The default type depends on whether this panel is for a project. If the value cannot
			// be read as a short, the previous type is kept.
			setRepositoryType(config.getShort("RepositoryType", m_isProject ?
					(short) 103 : (short) 101));
		}
		catch (IllegalArgumentException noE){}
		
		// The password is restored only when a user name is present. If it cannot be decrypted,
		// the password field keeps its current text.
		if( config.getString( "UserName", null ) != null )
		{
			m_jtfUserName.setText(config.getString( "UserName" ) );
			if( config.getString( "Password", null ) != null )
			{
				try
				{
					Password p = new Password( config.getString( "Password") );
					m_jpfPassword.setText( p.getPassword() );
				}
				catch (UnknownAlgorithmException e)
				{
				}
				catch (InvalidPasswordException e)
				{
				}
			}
		}
		
		String repoEncoding = config.getString( "encoding");
		if (repoEncoding != null) {
			// An uneditable JComboBox keeps its current selection when given a value not in its
			// list.
			m_jcbEncodingTypes.setSelectedItem(repoEncoding);
		}
		
		// Replaced by the ServerUsername read below.
		setServerUsername(config.getString("Username"));
		
		setRepositoryFile(config.getString("RepositoryFile"));
		setServerUsername(config.getString("ServerUsername"));
		setServerProject(config.getString("ServerProject"));
		setServerDomain(config.getString("ServerDomain"));
		setServerDiscoverySubject(config.getString("ServerDescoverySubject"));
		setServerTimeout(config.getInt("ServerTimeout", -1));
		setServerService(config.getString("ServerService"));
		setServerNetwork(config.getString("ServerNetwork"));
		setServerDaemon(config.getString("ServerDaemon"));


		String url = null;

		// For these two types the URL is the repository file. Any other type builds a server URL
		// from the server settings.
		if (getRepositoryType( ) == 101 ||
			getRepositoryType( ) == 103)
		{
			url = getRepositoryFile();
		}

		else
		{
			try
			{
				url = getServerRepositoryURL( );
			}

			catch (GHException p_e)
			{
			}

			// Verify if this username is entered ...
			if (url != null && getServerUsername() != null && !getServerUsername().equals(""))
				url += ":userName=" + getServerUsername();
		}

		// Set the URL field
		setURL(url);

	}


	/**
	 * Obtain a reference to the
	 * configuration stored here.
	 *
	 * @return a reference to the
	 *         configuration stored here
	 */
	private Config getConfig( )
	{
		return (m_config);
	}

	/**
	 * Make a copy of the specified
	 * configuration and store it here
	 * for further reference.
	 *
	 * @param p_config
	 */
	private void setConfig(Config p_config)
	{
		m_config = p_config.createNew( );
		p_config.copyTo(m_config);

	}


	/**
	 * Get the "URL" as per obtained from
	 * the server details
	 * @return URL of the server
	 */
	private String getServerRepositoryURL( ) throws GHException
	{
		// Throws on a missing or empty project, and restoreState catches this.
		if (getServerProject() == null ||  getServerProject().equals(""))
			throw new GHException("No server-based project/repository has been specified to connect to."); //$NON-NLS-1$

		// For example, project "P", service "7500" and timeout 30 give
		// "tibcr@P:service=7500:timeout=30000". Null parts are left out.
		String url = "tibcr@" + getServerProject(); //$NON-NLS-1$

		if (getServerService() != null)
			url += ":service=" + getServerService(); //$NON-NLS-1$

		if (getServerNetwork() != null)
			url += ":network=" + getServerNetwork(); //$NON-NLS-1$

		if (getServerDaemon() != null)
			url += ":daemon=" + getServerDaemon(); //$NON-NLS-1$

		// The stored timeout is multiplied by 1000 before it is appended. The default of -1, or 0,
		// leaves it out.
		if (getServerTimeout() > 0)
			url += ":timeout=" + getServerTimeout() * 1000; //$NON-NLS-1$

		return (url);
	}


	public String getServerDaemon()
	{
		return (m_serverDaemon);
	}

	public void setServerDaemon(String p_serverDaemon)
	{
		m_serverDaemon = p_serverDaemon;
	}

	public String getServerDescoverySubject()
	{
		return (m_serverDiscoverySubject);
	}

	public void setServerDiscoverySubject(String p_serverDescoverySubject)
	{
		m_serverDiscoverySubject = p_serverDescoverySubject;
	}

	public String getServerDomain()
	{
		return (m_serverDomain);
	}

	public void setServerDomain(String p_serverDomain)
	{
		m_serverDomain = p_serverDomain;
	}

	public String getServerNetwork()
	{
		return (m_serverNetwork);
	}

	public void setServerNetwork(String p_serverNetwork)
	{
		m_serverNetwork = p_serverNetwork;
	}

	public String getServerProject()
	{
		return (m_serverProject);
	}

	public void setServerProject(String p_serverProject)
	{
		m_serverProject = p_serverProject;
	}

	public String getServerService()
	{
		return (m_serverService);
	}

	public void setServerService(String p_serverService)
	{
		m_serverService = p_serverService;
	}

	public int getServerTimeout()
	{
		return (m_serverTimeout);
	}

	public void setServerTimeout(int p_serverTimeout)
	{
		m_serverTimeout = p_serverTimeout;
	}

	public String getServerUsername()
	{
		return (m_serverUsername);
	}

	public void setServerUsername(String p_serverUsername)
	{
		m_serverUsername = p_serverUsername;
	}

	public String getRepositoryFile()
	{
		return (m_repositoryFile);
	}

	public void setRepositoryFile(String p_repositoryFile)
	{
		m_repositoryFile = p_repositoryFile;
	}

	public short getRepositoryType()
	{
		return (m_repositoryType);
	}

	public void setRepositoryType(short p_repositoryType)
	{
		m_repositoryType = p_repositoryType;
	}

	public String getURL()
	{
		return (m_url);
	}

	public void setURL(String p_url)
	{
		m_url = p_url;

		getUrlTextField().setText(getURL( ));
		// Puts the caret at the start so the beginning of a long URL stays visible.
		getUrlTextField().getTextComponent().setCaretPosition(0);
	}

	/**
	 * Whether the repository details need to be refreshed
	 *
	 * @return true if need to refresh, false otherwise
	 */
	protected boolean isNeedsRefresh( )
	{
		return (m_needsRefresh);
	}

	/**
	 * Set whether the repository details
	 * needs to be used to refresh
	 *
	 * @param p_needsRefresh true if repository details is to be refreshed
	 */
	protected void setNeedsRefresh(boolean p_needsRefresh)
	{
		m_needsRefresh = p_needsRefresh;
	}

	public void setListeners( ListenerFactory factory )
	{
		m_jtfUserName.getDocument().addDocumentListener( factory.createDocumentListener( ) );
		m_jpfPassword.getDocument().addDocumentListener( factory.createDocumentListener( ) );
		// m_urlTF is always created by setupPanel in the constructor, so it exists here.
		m_urlTF.getDocument().addDocumentListener(factory.createDocumentListener());
		m_jcbEncodingTypes.addItemListener(factory.createItemListener());
	}

	public String getUserName( )
	{
		return m_jtfUserName.getText().trim();
	}

	public String getPassword( )
	{
		try
		{
			return new String( m_jpfPassword.getPassword() );
		}
		catch ( NullPointerException e )
		{
			return "";
		}
	}
}
