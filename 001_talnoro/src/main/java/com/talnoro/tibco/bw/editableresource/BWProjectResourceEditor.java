/*
 * Swing editor for a BusinessWorks project resource, shown as the configuration page of a
 * multi-page resource viewer. Three radio buttons pick the project's access type: a project
 * directory, an exported .dat file, or a remote server repository. That choice drives browsing,
 * validation and whether the design-time library table is shown. X_setValue loads the fields from
 * the resource's saved connection state. Each edit fires a dirty event, and X_applyChanges writes
 * a fresh connection config and the library references back when the page applies changes. The
 * table of library references is edited in place through DTLRefsTableModel by the Create, Add,
 * Edit and Remove buttons.
 */
package com.talnoro.tibco.bw.editableresource;

import com.talnoro.a3.tibco.aeutils.gui.repoSelector.ServerRepoPanel;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.applicationmodel.ApplicationModelException;
import com.talnoro.ghTester.applicationmodel.ApplicationModelRoot;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.applicationmodel.ui.ApplicationModelUIStateModel;
import com.talnoro.ghTester.component.model.ComponentTreeModel;
import com.talnoro.ghTester.component.model.filters.FilterModel;
import com.talnoro.ghTester.component.model.filters.FilterModelFactory;
import com.talnoro.ghTester.component.ui.IComponentNode;
import com.talnoro.ghTester.component.ui.ResourceSelector;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.gui.resourceviewer.AbstractPageProviderFactory;
import com.talnoro.ghTester.gui.resourceviewer.AbstractResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ComponentPageProvider;
import com.talnoro.ghTester.gui.resourceviewer.MultiPageResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.PageProvider;
import com.talnoro.ghTester.gui.resourceviewer.PageProviderFactory;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.interactiveguides.guideaccessibles.GuideAccessible;
import com.talnoro.interactiveguides.guideaccessibles.GuideAccessibles;
import com.talnoro.licence.Product;
import com.talnoro.permission.api.CurrentUser;
import com.talnoro.swing.filechooser.GHFileChooser;
import com.talnoro.tags.TagDataStores;
import com.talnoro.tags.TagSupport;
import com.talnoro.tags.gui.components.ScrollingTagAwareTextField;
import com.talnoro.tibco.bw.BWConstants;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.dtl.DesignTimeLibraryEditableResource;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnection;
import com.talnoro.tibco.bw.internal.connection.BWProjectConnectionClientFactory;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.StringUtils;
import com.talnoro.utils.genericGUI.BannerPanel;
import com.talnoro.utils.genericGUI.CompletenessContribution;
import com.talnoro.utils.genericGUI.CompletenessContributionListener;
import com.talnoro.utils.genericGUI.CompletenessDialog;
import com.talnoro.utils.genericGUI.GeneralGUIUtils;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.lang.ObjectUtils;
import org.eclipse.core.runtime.IAdaptable;

public class BWProjectResourceEditor extends MultiPageResourceViewer<BWProjectEditableResource> {
	/**
	 * Name of the child config element that holds the server repository settings; it is used both
	 * when reading saved state and when building a new server config after browsing.
	 */
	public static final String SERVER_CONFIG = "serverconfig";

	private final JRadioButton m_jrbDirectory = new JRadioButton(BWConstants.PROJECT_DIRECTORY_NAME, true);
	private final JRadioButton m_jrbDat = new JRadioButton(BWConstants.PROJECT_DAT_FILE_NAME);
	private final JRadioButton m_jrbRemote = new JRadioButton(BWConstants.REMOTE_PROJECT_NAME);

	/**
	 * Starts out holding the current user's name, so a new resource has a username even before any
	 * state is loaded.
	 */
	private final JTextField m_jtfUsername = new JTextField(CurrentUser.getInstance().getUserName(), 30);
	private final JPasswordField m_jtfPassword = new JPasswordField();
	/**
	 * Holds the location, which may contain tags; validation expands them through the tag data
	 * store, while the saved config keeps the raw text.
	 */
	private final ScrollingTagAwareTextField m_jtfPath;
	private final JPanel m_connectionPanel = new JPanel();
	
	/**
	 * Only set for the remote type, either on load or after a confirmed server browse;
	 * X_getConnectionConfig attaches it only while the remote button is selected.
	 */
	private Config m_serverConfig;
	private JPanel m_dtlRefsPanel;
	private JTable m_jtDtlRefs;
	private JButton m_editButton;
	private JButton m_removeButton;
	
	/**
	 * The path field must exist before X_buildPanel, which places it in the browse panel.
	 * X_buildPanel must also run before X_setValue, because loading a non-directory type fires the
	 * item listener, and X_updateUI then needs m_dtlRefsPanel. Since the listeners are installed
	 * first, that event also hides the library panel to match the loaded type.
	 */
	public BWProjectResourceEditor(BWProjectEditableResource bwProject) {
		super(bwProject);
		this.m_jtfPath = new ScrollingTagAwareTextField(bwProject.getTagDataStore());
		X_buildPanel();
		X_setActions();
		X_setValue(bwProject);
	}
	
	/**
	 * Pushes the editor's state into the resource. Library references are kept only for the
	 * directory type; for the .dat and remote types they are cleared to null, even if the table
	 * still holds rows.
	 */
	private void X_applyChanges() {
		( (BWProjectEditableResource)getResource() ).restoreConnectionState(X_getConnectionConfig());
		if(m_jrbDirectory.isSelected()) {
			((BWProjectEditableResource)getResource()).setDesignTimeLibraries(((DTLRefsTableModel)m_jtDtlRefs.getModel()).getDtlRefs());
		} else {
			((BWProjectEditableResource)getResource()).setDesignTimeLibraries(null);
		}
	}
	
	/**
	 * Dispatches on the selected access type and appends a readable message to errors on failure.
	 * If no button is selected it returns false without adding any message.
	 */
	public boolean isContentValid(List<String> errors) {
		if(m_jrbDirectory.isSelected()) {
			return X_isValidDir(errors);
		} else if(m_jrbDat.isSelected()) {
			return X_isValidExported(errors);
		} else if(m_jrbRemote.isSelected()) {
			return X_isValidRemote(errors);
		} else {
			return false;
		}
	}
	
	/**
	 * Replaces only the configuration tab, so that its page shows m_connectionPanel and its apply
	 * step runs X_applyChanges; every other tab comes from the superclass.
	 */
	@Override
	protected PageProviderFactory getPageProviderFactory(String name) {
		if(CONFIGURATION_TAB_NAME.equals(name)) {
			return new AbstractPageProviderFactory(CONFIGURATION_TAB_NAME) {
				
				@Override
				public PageProvider newInstance(AbstractResourceViewer<?> viewer) {
					return new ComponentPageProvider(getName(), m_connectionPanel) {
						
						@Override
						public void applyChanges() {
							X_applyChanges();
						}
					};
	
				}
			};
		} else {
			return super.getPageProviderFactory(name);
		}
	}
	
	/**
	 * Adds the resource ID of every table row to the superclass's list, placeholder rows included,
	 * so the libraries count as references of this resource.
	 */
	@Override
	public List<String> getReferencedIDs() {
		List<String> referencedIDs = super.getReferencedIDs();
		List<DesignTimeLibraryRef> dtlRefs = ((DTLRefsTableModel)m_jtDtlRefs.getModel()).getDtlRefs();
		for (DesignTimeLibraryRef resourceReference : dtlRefs) {
			referencedIDs.add(resourceReference.getRef().getResourceID());
		}
		return referencedIDs;
	}
	
	/**
	 * Stacks three parts vertically: the type and location selector, the username and password
	 * panel, and the library panel, which takes the remaining height.
	 */
	private void X_buildPanel() {
		
		m_connectionPanel.setLayout(new TableLayout(new double [][] {{TableLayout.FILL},
				                                             {TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.FILL}}));
		m_connectionPanel.add(X_createSelectionPanel(), "0,0");
		m_connectionPanel.add(X_createProjectAccessDetailsPanel(), "0,2");
		m_connectionPanel.add(X_createDesignTimeLibraryRefsPanel(), "0,4");
		
		GuideAccessibles.setGuideAccessibleContainerName(m_connectionPanel, "businessworks");
	}

	/**
	 * Builds the library panel with the four buttons in column 0 and the table in column 2. Edit
	 * and Remove start disabled until the table selection listener enables them.
	 */
	private Component X_createDesignTimeLibraryRefsPanel() {
		m_dtlRefsPanel = new JPanel(new TableLayout(new double [][]{{TableLayout.PREFERRED, 5, TableLayout.FILL }, 
                                                              {TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, 
                                                               TableLayout.PREFERRED, 5, TableLayout.PREFERRED, TableLayout.FILL}}));
		m_dtlRefsPanel.setBorder(BorderFactory.createTitledBorder(GHMessages.BWProjectResourceEditor_designTimeLib1));
		GuideAccessibles.setGuideAccessibleContainerName(m_dtlRefsPanel, "dtl");
		GuideAccessibles.setGuideAccessible(m_dtlRefsPanel, "dtl", new GuideAccessible(m_dtlRefsPanel));
		
		JButton newButton = new JButton(GHMessages.BWProjectResourceEditor_create);
		GuideAccessibles.setGuideAccessible(newButton,  "create", new GuideAccessible(newButton));
		
		newButton.setToolTipText(GHMessages.BWProjectResourceEditor_createNewDesignTimeLibObj);
		// Creates a new library resource from a chosen .projlib file, adds it to the application
		// model and links it into the table.
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// The selection is read before the dialog opens, so the row chosen at click time
				// is the one that may be filled in later.
				int selectedRow = m_jtDtlRefs.getSelectedRow();
				
				GHFileChooser chooser = new GHFileChooser();
				chooser.setFileFilter(s_dtllibFilter);
				chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
				// Opens the chooser at the project location currently in the path field.
				chooser.setSelectedFile(new File(m_jtfPath.getText()));
				if(chooser.showDialog(m_connectionPanel, GHMessages.BWProjectResourceEditor_select1) == GHFileChooser.APPROVE_OPTION) {
					
					DesignTimeLibraryEditableResource newResource = new DesignTimeLibraryEditableResource(((BWProjectEditableResource) getResource()).getProject());
					Config config = new SimpleXMLConfig("connection");
					config.set("path", chooser.getSelectedFile().getAbsolutePath());
					// The new library's connection is stored with type code 104, which is fixed
					// here and is not one of the codes produced by the radio buttons.
					config.set("RepositoryType", (short) 104);
					newResource.restoreConnectionState(config);
					
					try {
						// The new item goes under the same parent as this project in the
						// application model. If the project has no model item yet, it falls back
						// to the logical root.
						String parentId = ApplicationModelRoot.LOGICAL.getRootID();
						IApplicationItem item = ((BWProjectEditableResource) getResource()).getProject().getApplicationModel().getItem(getResource().getID());
						if(item != null) {
							parentId = ((IApplicationItem) item.getParent()).getID();
						}
						
						IApplicationItem addItem = ((BWProjectEditableResource) getResource()).getProject().getApplicationModel().addItem(parentId, 
								                                                  newResource.getDisplayDescription(),
								                                                  newResource);
						// reuse the selected row if it is a placeholder not yet created in the project
						if(selectedRow != -1 &&
						   ((DTLRefsTableModel)m_jtDtlRefs.getModel()).getRefId(selectedRow).equals("-1")) {
							((DTLRefsTableModel)m_jtDtlRefs.getModel()).updateRef(selectedRow, addItem);
							m_jtDtlRefs.clearSelection();
							m_jtDtlRefs.addRowSelectionInterval(selectedRow, selectedRow);
						} else {
							((DTLRefsTableModel)m_jtDtlRefs.getModel()).addRef(addItem);
							m_jtDtlRefs.clearSelection();
							// The appended row is the last one, so selecting rowCount - 1
							// highlights it; for example, with 3 rows the new row is index 2.
							m_jtDtlRefs.addRowSelectionInterval(m_jtDtlRefs.getModel().getRowCount() - 1, 
									                            m_jtDtlRefs.getModel().getRowCount() - 1);
						}
						
						fireDirty();
						
					} catch (ApplicationModelException e1) {
						// On an application model failure the table and dirty state stay
						// unchanged, and the user sees the message prefix followed by the
						// exception text.
						JOptionPane.showMessageDialog(m_connectionPanel, 
								new StringBuilder(GHMessages.BWProjectResourceEditor_notCreateDesignLib).append(e1.getMessage()).toString(), 
								GHMessages.BWProjectResourceEditor_error, 
								JOptionPane.ERROR_MESSAGE);
					}
				}

			}
		});
		m_dtlRefsPanel.add(newButton, "0,0");

		JButton addButton = new JButton(GHMessages.BWProjectResourceEditor_add);
		GuideAccessibles.setGuideAccessible(addButton, "add", new GuideAccessible(addButton));
		addButton.setToolTipText(GHMessages.BWProjectResourceEditor_addRefToDesignTimeLibObj); 
		// Adds a reference to an existing library by letting the user pick one in the resource
		// tree. It does nothing when the viewer has no input to adapt.
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IAdaptable input = getInput();
				if (input != null) {
					ComponentTreeModel unfilteredModel = (ComponentTreeModel)input.getAdapter(ComponentTreeModel.class);
					ApplicationModelUIStateModel stateModel = (ApplicationModelUIStateModel)input.getAdapter(ApplicationModelUIStateModel.class);
					// The tree is limited to the logical root, with the unfiltered component model
					// as its source.
					FilterModel rootFilter = FilterModelFactory.createRootFilter(ApplicationModelRoot.LOGICAL.getRootID());
					rootFilter.setModel(unfilteredModel);

					List<FilterModel> additionalFilters = new ArrayList<FilterModel>();
					
					// hide libraries that are already referenced
					List<String> nodeIDs = new ArrayList<String>();
					List<DesignTimeLibraryRef> dtlRefs = ((DTLRefsTableModel)m_jtDtlRefs.getModel()).getDtlRefs();
					for (DesignTimeLibraryRef existingRef : dtlRefs) {
						nodeIDs.add(existingRef.getRef().getResourceID());
					}
					additionalFilters.add(FilterModelFactory.createIDFilter(false, nodeIDs));
					
					// The branch-removing filter keeps only branches that lead to library
					// resources, and only that type can be selected.
					Set<String> selectableTypes = Collections.singleton("dtl_resource");
					additionalFilters.add(FilterModelFactory.createBranchRemovingFilter(selectableTypes));
					
					Window parentWindow = GeneralGUIUtils.getWindowForParent(m_connectionPanel);
					
					Project project = ((BWProjectEditableResource)getResource()).getProject();
					ResourceSelector.Builder b = new ResourceSelector.Builder(parentWindow, project, rootFilter);
					b.stateModel(stateModel);
					b.filters(additionalFilters);
					b.selectableTypes(selectableTypes);
					// Both the reference point and the initial selection are this project's own
					// ID, so the tree opens near the project.
					b.reference(getResource().getID());
					b.selection(getResource().getID());
					ResourceSelector rs = b.build();
					rs.setVisible(true);
					
					if(!rs.wasCancelled()) {
						IComponentNode node = (IComponentNode) rs.getSelection().getFirstElement();
						((DTLRefsTableModel)m_jtDtlRefs.getModel()).addRef(project.getApplicationModel().getItem(node.getID()));
						m_jtDtlRefs.clearSelection();
						m_jtDtlRefs.addRowSelectionInterval(m_jtDtlRefs.getModel().getRowCount() - 1, 
                                                            m_jtDtlRefs.getModel().getRowCount() - 1);
						fireDirty();
					}
					
				}
			}

		});
		m_dtlRefsPanel.add(addButton, "0,2");

		m_editButton = new JButton(GHMessages.BWProjectResourceEditor_edit);
		GuideAccessibles.setGuideAccessible(m_editButton,  "edit",  new GuideAccessible(m_editButton));
		m_editButton.setEnabled(false);

		m_editButton.setToolTipText(GHMessages.BWProjectResourceEditor_editRefToDesignLibObj);
		// Same selector as Add, but it retargets the selected row. The ID filter also hides the
		// row's current library, so the user must pick a different one.
		m_editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				IAdaptable input = getInput();
				if (input != null) {
					ComponentTreeModel unfilteredModel = (ComponentTreeModel) input.getAdapter(ComponentTreeModel.class);
					ApplicationModelUIStateModel stateModel = (ApplicationModelUIStateModel) input.getAdapter(ApplicationModelUIStateModel.class);
					FilterModel rootFilter = FilterModelFactory.createRootFilter(ApplicationModelRoot.LOGICAL.getRootID());
					rootFilter.setModel(unfilteredModel);

					List<FilterModel> additionalFilters = new ArrayList<FilterModel>();

					List<String> nodeIDs = new ArrayList<String>();
					List<DesignTimeLibraryRef> dtlRefs = ((DTLRefsTableModel) m_jtDtlRefs.getModel()).getDtlRefs();
					for (DesignTimeLibraryRef existingRef : dtlRefs) {
						nodeIDs.add(existingRef.getRef().getResourceID());
					}
					additionalFilters.add(FilterModelFactory.createIDFilter(false, nodeIDs));

					Set<String> selectableTypes = Collections.singleton("dtl_resource");
					additionalFilters.add(FilterModelFactory.createBranchRemovingFilter(selectableTypes));

					Window parentWindow = GeneralGUIUtils.getWindowForParent(m_connectionPanel);

					Project project = ((BWProjectEditableResource) getResource()).getProject();
					ResourceSelector.Builder b = new ResourceSelector.Builder(parentWindow, project, rootFilter);
					b.stateModel(stateModel);
					b.filters(additionalFilters);
					b.selectableTypes(selectableTypes);
					b.reference(getResource().getID());
					// Edit is enabled only when exactly one row is selected, so selectedRow is
					// normally valid. The -1 branch still handles the case by appending a row
					// instead.
					int selectedRow = m_jtDtlRefs.getSelectedRow();
					if (selectedRow != -1) {
						String selectedID = ((DTLRefsTableModel) m_jtDtlRefs.getModel()).getRefId(selectedRow);
						b.selection(selectedID);
					} else {
						b.selection(getResource().getID());
					}
					ResourceSelector rs = b.build();
					rs.setVisible(true);

					if (!rs.wasCancelled()) {
						IComponentNode node = (IComponentNode) rs.getSelection().getFirstElement();
						IApplicationItem item = project.getApplicationModel().getItem(node.getID());
						if (selectedRow == -1) {
							((DTLRefsTableModel) m_jtDtlRefs.getModel()).addRef(item);
							m_jtDtlRefs.clearSelection();
							m_jtDtlRefs.addRowSelectionInterval(m_jtDtlRefs.getModel().getRowCount() - 1, m_jtDtlRefs.getModel().getRowCount() - 1);
						} else {
							((DTLRefsTableModel) m_jtDtlRefs.getModel()).updateRef(selectedRow, item);
							m_jtDtlRefs.clearSelection();
							m_jtDtlRefs.addRowSelectionInterval(selectedRow, selectedRow);
						}

						fireDirty();
					}

				}

			}

		});
		m_dtlRefsPanel.add(m_editButton, "0,4");
		
		m_removeButton = new JButton(GHMessages.BWProjectResourceEditor_remove);
		GuideAccessibles.setGuideAccessible(m_removeButton, "remove", new GuideAccessible(m_removeButton));
		m_removeButton.setEnabled(false);
		
		m_removeButton.setToolTipText(GHMessages.BWProjectResourceEditor_removeSelectedRef);
		// Removes every selected row and marks the editor dirty only if at least one row was
		// removed.
		m_removeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// remove from the end so earlier indices stay valid
				int[] selectedRows = m_jtDtlRefs.getSelectedRows();
				// For example, with rows 1 and 3 selected, row 3 is removed first, so row 1 still
				// points at the same entry when its turn comes.
				for (int i = selectedRows.length - 1; i >= 0; i--) {
					((DTLRefsTableModel)m_jtDtlRefs.getModel()).removeRef(selectedRows[i]);
				}
				
				if(selectedRows.length > 0) {
					fireDirty();
				}
			}
		});
		m_dtlRefsPanel.add(m_removeButton, "0,6");

		// The model wraps the list returned by the resource, and all the button actions mutate
		// that list directly.
		DTLRefsTableModel model = new DTLRefsTableModel(((BWProjectEditableResource)getResource()).getDesignTimeLibraries());
		m_jtDtlRefs = new JTable(model);
		GuideAccessibles.setGuideAccessible(m_jtDtlRefs,  "references", new GuideAccessible(m_jtDtlRefs));
		// The alias column gets a red border when the same row's reference column holds a
		// placeholder ID of "-1". It reads column 1 from the model because its own value is only
		// the alias.
		m_jtDtlRefs.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
				boolean highlight = false;
				Object refValue = table.getModel().getValueAt(row, 1);
				if(refValue instanceof ResourceReference && ((ResourceReference)refValue).getResourceID().equals("-1")) {
					highlight = true;
				}
				
				// The border is set after the superclass call because that call resets the
				// renderer's border for each cell.
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				if(highlight) {
					setBorder(BorderFactory.createLineBorder(Color.RED));
				}
				return this;
			}
		});
		
		// Shows the reference's last known name, or a "not created in project" message with a red
		// border for "-1" placeholders. Non-reference values are displayed unchanged.
		m_jtDtlRefs.getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				
				boolean highlight = false;
				
				if(value instanceof ResourceReference) {
					if(((ResourceReference)value).getResourceID().equals("-1")) {
						value = GHMessages.BWProjectResourceEditor_notCreatedInProj;
						highlight = true;
					} else {
						value = ((ResourceReference)value).getLastKnownResourceName();
					}
				}
				
				super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				
				if(highlight) {
					setBorder(BorderFactory.createLineBorder(Color.RED));
				}
				return this;
			}
		});
		
		
		// Edit needs exactly one selected row, while Remove accepts one or more rows.
		m_jtDtlRefs.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			public void valueChanged(ListSelectionEvent e) {
				m_editButton.setEnabled(m_jtDtlRefs.getSelectedRowCount() == 1);
				m_removeButton.setEnabled(m_jtDtlRefs.getSelectedRowCount() > 0);
			}
		});
		GeneralGUIUtils.setVisibleRowCount(m_jtDtlRefs, 5);
		
		
		
		// The scroll pane occupies column 2 across rows 0 to 7, so the table sits beside the whole
		// column of buttons.
		m_dtlRefsPanel.add(new JScrollPane(m_jtDtlRefs), "2,0,2,7");

		return m_dtlRefsPanel;
	}

	/**
	 * The type buttons go on top and the location row below them, with a 5-pixel empty margin
	 * around it.
	 */
	private JPanel X_createSelectionPanel() {
		JPanel ret = new JPanel(new BorderLayout());
		
		JPanel browsePanel = X_createBrowsePanel();
		browsePanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		
		ret.add(X_createButtonPanel(), BorderLayout.NORTH);		
		ret.add(browsePanel, BorderLayout.SOUTH);

		return ret;
	}

	private JPanel X_createButtonPanel() {
		JPanel ret = new JPanel(new TableLayout(new double [][] {{TableLayout.PREFERRED, 5, TableLayout.PREFERRED, 5, TableLayout.PREFERRED}, 
				                                           {TableLayout.PREFERRED}}));
		
		// The button group makes the three types mutually exclusive. Directory starts selected, so
		// a new resource defaults to that type.
		ButtonGroup group = new ButtonGroup();
		group.add(m_jrbDirectory);
		group.add(m_jrbDat);
		group.add(m_jrbRemote);
		
		ret.add(m_jrbDirectory, "0,0");
		ret.add(m_jrbDat, "2,0");
		ret.add(m_jrbRemote, "4,0");
		
		GuideAccessibles.setGuideAccessible(m_jrbDirectory,  "projectdirectory", new GuideAccessible(m_jrbDirectory));
		GuideAccessibles.setGuideAccessible(m_jrbDat, "projectdat", new GuideAccessible(m_jrbDat));
		GuideAccessibles.setGuideAccessible(m_jrbRemote, "remote", new GuideAccessible(m_jrbRemote));
		
		return ret;
	}

	/**
	 * Lays out a label, the path field stretched to fill the width, and a Browse button whose
	 * action depends on the selected type.
	 */
	@SuppressWarnings("serial")
	private JPanel X_createBrowsePanel() {
		JPanel ret = new JPanel(new TableLayout(new double [][] {{TableLayout.PREFERRED, 5, TableLayout.FILL, 5, TableLayout.PREFERRED},
				                                           {TableLayout.PREFERRED}}));
		
		ret.add(new JLabel(GHMessages.BWProjectResourceEditor_location), "0,0");
		ret.add(this.m_jtfPath, "2,0");
		JButton browse = new JButton(new PathBrowserAction());
		ret.add(browse, "4,0");
		
		GuideAccessibles.setGuideAccessible(m_jtfPath, "location", new GuideAccessible(m_jtfPath));
		GuideAccessibles.setGuideAccessible(browse, "browse", new GuideAccessible(browse));
		
		return ret;
	}
	
	/**
	 * Username and password sit in a titled panel; both are placed in the config by
	 * X_getConnectionConfig for every access type.
	 */
	private JPanel X_createProjectAccessDetailsPanel() {
		JPanel ret = new JPanel(new TableLayout(new double [][]{{TableLayout.PREFERRED, 5, TableLayout.FILL},
				                                          {TableLayout.PREFERRED, 5, TableLayout.PREFERRED}}));
		
		ret.setBorder(BorderFactory.createTitledBorder(GHMessages.BWProjectResourceEditor_projAccessDetail));
		
		ret.add(new JLabel(GHMessages.BWProjectResourceEditor_username), "0,0");
		ret.add(this.m_jtfUsername, "2,0");
		ret.add(new JLabel(GHMessages.BWProjectResourceEditor_password), "0,2");
		ret.add(this.m_jtfPassword, "2,2");
		
		GuideAccessibles.setGuideAccessible(m_jtfUsername, "username", new GuideAccessible(m_jtfUsername));
		GuideAccessibles.setGuideAccessible(m_jtfPassword, "password", new GuideAccessible(m_jtfPassword));
		
		return ret;
	}

	/**
	 * Maps the selected button to the stored repository type code: directory 103, .dat 101, remote
	 * 102. It returns -1 if none is selected.
	 */
	private short X_getSelectedType() {
		short type = -1;
		if(m_jrbDirectory.isSelected()) {
			type = 103;
		} else if(m_jrbDat.isSelected()) {
			type = 101;
		} else if(m_jrbRemote.isSelected()) {
			type = 102;
		}
		return type;
	}
	
	/**
	 * Inverse of X_getSelectedType. Any other code leaves the current selection unchanged.
	 */
	private void X_setSelectedType(short type) {
		switch(type) {
		case 103:
			m_jrbDirectory.setSelected(true);
			break;
		case 101:
			m_jrbDat.setSelected(true);
			break;
		case 102:
			m_jrbRemote.setSelected(true);
			break;
		}
	}
	
	/**
	 * The directory must exist and contain vcrepo.dat. Any failure, including a missing directory,
	 * yields the same message naming the expanded path.
	 */
	private boolean X_isValidDir(List<String> errors) {
		String path = TagDataStores.getValue(m_jtfPath.getTagDataStore(), m_jtfPath.getText());
		File file = new File(path);
		if(file.exists() && file.isDirectory()) {
			File vcrepo = new File(file, "vcrepo.dat");
			if(vcrepo.exists()) {
				return true;
			}
		}
		errors.add(MessageFormat.format(GHMessages.BWProjectResourceEditor_noVcrepoFileExistAtError, path));
		return false;
	}
	
	/**
	 * Only checks that the file exists and that its absolute path ends with ".dat". The check is
	 * case-sensitive, so a name ending ".DAT" is rejected.
	 */
	private boolean X_isValidExported(List<String> errors) {
		String path = TagDataStores.getValue(m_jtfPath.getTagDataStore(), m_jtfPath.getText());
		File file = new File(path);
		if(file.exists()) {
			if(file.getAbsolutePath().endsWith(".dat")) {
				return true;	
			} else {
				errors.add(new StringBuilder(GHMessages.BWProjectResourceEditor_fileNotHaveDatExtension).append(path).toString());
				return false;
			}
		}
		errors.add(new StringBuilder(GHMessages.BWProjectResourceEditor_fileNotExist).append(path).toString());
		return false;
	}
	
	/**
	 * Checks run in order and stop at the first failure: the location prefix, then that a username
	 * is present, and finally a live connection attempt.
	 */
	private boolean X_isValidRemote(List<String> errors) {
		String path = TagDataStores.getValue(m_jtfPath.getTagDataStore(), m_jtfPath.getText());
		String location = path.trim();
		if(!location.startsWith("tibcr@")) {
			errors.add(new StringBuilder(MessageFormat.format(
					                         GHMessages.BWProjectResourceEditor_remoteReportMustStartWithProtocolError, 
					                         "tibcr@"))
                        .append(path).toString());
			return false;
		}
		
		// A username can come from the field or be embedded in the location. For example,
		// "tibcr@host" with an empty username field fails here, while "tibcr@host:userName=u" goes
		// on to the connection check.
		if(m_jtfUsername.getText().trim().isEmpty() &&
		   location.indexOf(":userName=") == -1) {
			errors.add(new StringBuilder(
					              	 GHMessages.BWProjectResourceEditor_mustSpecifyUnameToConnRemoteProj)
					   .append(path).toString());
			return false;
		}
		
		if(!X_validateUsernameAndPassword(errors)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Validates the credentials by actually creating a client from the current config without
	 * design-time libraries. Each of the two repository exceptions adds its own message prefix
	 * plus the exception text.
	 */
	private boolean X_validateUsernameAndPassword(List<String> errors) {
		BWProjectConnection c = BWProjectConnection.connectionWithoutDesignTimeLibraries(X_getConnectionConfig());
		try {
			BWProjectConnectionClientFactory.createPlainClient(c);
			return true;
		} catch (OperationFailedException e) {
			errors.add(new StringBuilder(
			                                 GHMessages.BWProjectResourceEditor_invalidProjAccessDetails1)
			                                .append(e.getMessage()).toString());
		} catch (RepoException e) {
			errors.add(new StringBuilder(
			                                 GHMessages.BWProjectResourceEditor_invalidProjAccessDetails2)
				                             .append(e.getMessage()).toString());
		}
		return false;
	}
	
	/**
	 * Builds the connection config from the current field values; it is used both to apply changes
	 * and to test remote credentials.
	 */
	private Config X_getConnectionConfig() {
		Config config = new SimpleXMLConfig("connection");
		config.set("username", m_jtfUsername.getText());
		// The password is stored in its encrypted form, and X_setValue reverses this with
		// getPlainTextPassword when loading.
		config.set("password", GeneralUtils.getEncryptedPassword(m_jtfPassword.getPassword()));
		config.set("path", m_jtfPath.getText());
		config.set("RepositoryType", X_getSelectedType());
		
		if(m_jrbRemote.isSelected() && m_serverConfig != null) {
			config.addChild(m_serverConfig);
		}
		
		return config;
	}
	
	/**
	 * Does nothing if the resource has no saved state, which leaves the defaults: the current user
	 * name and the directory type.
	 */
	private void X_setValue(BWProjectEditableResource bwProject) {
		Config config = bwProject.saveConnectionState();
		if(config != null) {
			String userName = config.getString("username");
			String encryptedPassword = config.getString("password");
			String path = config.getString("path");
			// A missing type defaults to 103, the directory type.
			X_setSelectedType(config.getShort("RepositoryType", (short) 103));

			if(userName != null) {
				m_jtfUsername.setText(userName);
			}
			m_jtfPassword.setText(GeneralUtils.getPlainTextPassword(encryptedPassword));
			if(path != null) {
				m_jtfPath.setText(path);
			}
			// The server settings are read only for the remote type; for other types
			// m_serverConfig stays null until a server is browsed.
			if(m_jrbRemote.isSelected()) {
				m_serverConfig = config.getChild(SERVER_CONFIG);
			}
		}
	}
	
	/**
	 * Every text edit in the username, password or path field marks the editor dirty, including
	 * text set by code such as X_setValue and X_setLocation.
	 */
	private void X_setActions() {
		DocumentListener listener = new DocumentListener() {
			
			public void changedUpdate(DocumentEvent e) {
				fireDirty();
			}

			public void insertUpdate(DocumentEvent e) {
				fireDirty();
			}

			public void removeUpdate(DocumentEvent e) {
				fireDirty();
			}
		};
			
		m_jtfUsername.getDocument().addDocumentListener(listener);
		m_jtfPassword.getDocument().addDocumentListener(listener);
		m_jtfPath.getDocument().addDocumentListener(listener);
			
		ItemListener typeListener = new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// Reacting only to SELECTED avoids running twice per switch, since the button
				// being deselected also fires an event.
				if(e.getStateChange() == ItemEvent.SELECTED) {
					X_updateUI();
				}
			}
		};
		m_jrbDirectory.addItemListener(typeListener);
		m_jrbDat.addItemListener(typeListener);
		m_jrbRemote.addItemListener(typeListener);
	}

	/**
	 * The library table only applies to the directory type, matching X_applyChanges, which
	 * discards references for the other types.
	 */
	private void X_updateUI() {
		m_dtlRefsPanel.setVisible(m_jrbDirectory.isSelected());
	}
	
	/**
	 * Adds a placeholder row for each alias that BWUtils reports for the location. Aliases already
	 * present in the table are skipped by addAlias.
	 */
	private void X_updateDesignTimeLibraries(String absolutePath) {
		List<String> aliases = BWUtils.getDesignTimeLibraryAliases(absolutePath);
		for (String alias : aliases) {
			((DTLRefsTableModel)m_jtDtlRefs.getModel()).addAlias(alias);
		}
	}
	
	@SuppressWarnings("serial")
	private class PathBrowserAction extends AbstractAction {
		
		/**
		 * Directories are accepted too, so the user can navigate down to a .dat file.
		 */
		private final FileFilter S_datFilter = new FileFilter() {
			
			public String getDescription() {
				return GHMessages.BWProjectResourceEditor_projDatFile;
			}
			
			public boolean accept(File pathname) {
				if (pathname.isDirectory() || pathname.getAbsolutePath().endsWith(".dat")) {
					return true;
				}
				return false;
			}
		};
		
		private final FileFilter S_dirFilter = new FileFilter() {
			
			public String getDescription() {
				return GHMessages.BWProjectResourceEditor_projDir;
			}
			
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}
		};
		
		public PathBrowserAction() {
			super(GHMessages.BWProjectResourceEditor_browse);
		}
		
		/**
		 * Runs the browser that matches the selected type: directory picker, .dat file picker or
		 * server repository dialog.
		 */
		public void actionPerformed(ActionEvent e) {
			if(m_jrbDirectory.isSelected()) {
				X_browseFiles(S_dirFilter, true);
			} else if(m_jrbDat.isSelected()) {
				X_browseFiles(S_datFilter, false);
			} else if(m_jrbRemote.isSelected()) {
				X_browseServers();
			}
		}
		
		private void X_browseFiles(FileFilter filter, boolean dirsOnly) {
			
			GHFileChooser chooser = new GHFileChooser();
			
			if(dirsOnly) {
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			}
			
			chooser.setFileFilter(filter);
			chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());
			
			// When started from a container with the container.fs.root property set, the path
			// field is overwritten with that root before the dialog opens. The chooser then starts
			// there, and the change fires a dirty event.
			if(Product.getProduct().startedFromContainer() && !StringUtils.isBlankOrNull(System.getProperty("container.fs.root"))) {
				m_jtfPath.setText(System.getProperty("container.fs.root"));
			}

			chooser.setSelectedFile(new File(m_jtfPath.getText()));
			
			if(chooser.showDialog(m_jtfPath, GHMessages.BWProjectResourceEditor_select2) == GHFileChooser.APPROVE_OPTION) {
				X_setLocation(chooser.getSelectedFile().getAbsolutePath());
			}
		}
		
		/**
		 * Sets the chosen location, then merges any library aliases found there into the table,
		 * then marks the editor dirty.
		 */
		private void X_setLocation(String location) {
			m_jtfPath.setText(location);
			X_updateDesignTimeLibraries(location);
			fireDirty();
		}
		
		/**
		 * Opens the server repository panel in a completeness dialog, prefilled from the previous
		 * server settings if there are any.
		 */
		private void X_browseServers() {
			ServerRepoPanel panel = new ServerRepoPanel(false, null, 
                                                 new TagSupport(((BWProjectEditableResource) getResource()).getTagDataStore()));
			if(m_serverConfig != null) {
				panel.restoreState(m_serverConfig);
			}

			Window parentFrame = GeneralGUIUtils.getWindowForParent(m_connectionPanel);
			CompletenessDialog cd = new CompletenessDialog(parentFrame, GHMessages.BWProjectResourceEditor_selection);
			cd.setBannerBuilder(X_createBannerBuilder());
			cd.setContentComponent(panel);
			cd.add(panel);
			cd.registerCompleteableComponent(new SelectedServerContribution(panel));
			Dimension preferredSize = cd.getPreferredSize();
			// The dialog is widened to 1.6 times its preferred width; for example, a preferred
			// width of 500 becomes 800, while the height stays as preferred.
			cd.setSize(new Dimension((int) (1.6 * preferredSize.width), preferredSize.height));
			GeneralGUIUtils.centreOnParent(cd, parentFrame);
			cd.setVisible(true);
			// On confirm, a fresh server config replaces the old one, and the location becomes the
			// repository URL derived from it.
			if(!cd.wasCancelled()) {
				m_serverConfig = new SimpleXMLConfig(SERVER_CONFIG);
				panel.saveState(m_serverConfig);
				X_setLocation(BWUtils.getServerRepositoryURL(m_serverConfig));
			}
		}
		
		private BannerPanel.BannerBuilder X_createBannerBuilder() {
			BannerPanel.BannerBuilder b = new BannerPanel.BannerBuilder();
			b.title(GHMessages.BWProjectResourceEditor_serverRepository);
			b.text(GHMessages.BWProjectResourceEditor_serverRepositoryDescript);
			return b;
		}
		
	}
	
	/**
	 * Lets the completeness dialog enable completion only while the server panel reports a valid
	 * configuration. It re-checks each time the panel fires "projectlistupdated".
	 */
	private static class SelectedServerContribution implements CompletenessContribution, PropertyChangeListener {
		private final List<CompletenessContributionListener> ls = new ArrayList<CompletenessContributionListener>();
		private final ServerRepoPanel m_panel;

		public SelectedServerContribution(ServerRepoPanel panel) {
			this.m_panel = panel;
			this.m_panel.addPropertyChangeListener("projectlistupdated", this);
		}

		/**
		 * Notifies every registered listener so the dialog re-queries canComplete.
		 */
		public void propertyChange(PropertyChangeEvent evt) {
			for (CompletenessContributionListener l : ls) {
				l.completeableChange(this);
			}
		}

		public void focusContribution() {
		}

		/**
		 * Returning null never vetoes completion; canComplete alone decides.
		 */
		public String vetoComplete() {
			return null;
		}

		public void addCompleteableListener(CompletenessContributionListener l) {
			ls.add(l);
		}

		public void removeCompleteableListener(CompletenessContributionListener l) {
			ls.remove(l);
		}

		public boolean canComplete() {
			return m_panel.hasValidConfiguration();
		}

		/**
		 * Detaches this object from the panel's property change events.
		 */
		public void dispose() {
			m_panel.removePropertyChangeListener(this);
		}
	}
	
	
	/**
	 * Backs the two-column library table, with the alias in column 0 and the resource reference in
	 * column 1. Each mutator fires the matching table event so the JTable repaints.
	 */
	@SuppressWarnings("serial")
	private static class DTLRefsTableModel extends AbstractTableModel {
		private final List<DesignTimeLibraryRef> m_dtlRefs;
		
		public DTLRefsTableModel(List<DesignTimeLibraryRef> dtlRefs) {
			this.m_dtlRefs = dtlRefs;
		}
		
		/**
		 * Alias comparison is null-safe, so two null aliases count as duplicates. A new alias gets
		 * an empty reference, which the renderers show as a placeholder.
		 */
		public void addAlias(String alias) {
			for (DesignTimeLibraryRef d : m_dtlRefs) {
				if(ObjectUtils.equals(d.getAlias(), alias)) {
					return;
				}
			}
			DesignTimeLibraryRef ref = new DesignTimeLibraryRef(alias, ResourceReference.createEmpty(alias));
			m_dtlRefs.add(ref);
			fireTableRowsInserted(m_dtlRefs.size() - 1, m_dtlRefs.size() - 1);	
		}
		
		/**
		 * Throws if index is out of range. Callers pass a currently selected row.
		 */
		public void updateRef(int index, IApplicationItem item) {
			m_dtlRefs.get(index).setRef(ResourceReference.create(item));
			fireTableRowsUpdated(index, index);
		}
		
		public String getRefId(int index) {
			return m_dtlRefs.get(index).getRef().getResourceID();
		}
		
		public void removeRef(int index) {
			m_dtlRefs.remove(index);
			fireTableRowsDeleted(index, index);
		}
		
		/**
		 * The row's alias is the item's name. Unlike addAlias, no duplicate check is made here.
		 */
		public void addRef(IApplicationItem item) {
			DesignTimeLibraryRef ref = new DesignTimeLibraryRef(item.getName(), ResourceReference.create(item));
			m_dtlRefs.add(ref);
			fireTableRowsInserted(m_dtlRefs.size() - 1, m_dtlRefs.size() - 1);
		}
		
		public List<DesignTimeLibraryRef> getDtlRefs() {
			return m_dtlRefs;
		}
		
		public int getColumnCount() {
			return 2;
		}
		
		public String getColumnName(int column) {
			if(column == 0) {
				return GHMessages.BWProjectResourceEditor_alias;
			} else if(column == 1) {
				return GHMessages.BWProjectResourceEditor_resource;
			}
			// Any other column index falls back to the superclass's default column name.
			return super.getColumnName(column);
		}
		
		public int getRowCount() {
			return m_dtlRefs.size();
		}

		/**
		 * Any column other than 0 returns the reference, which the column 1 renderer then turns
		 * into display text.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			DesignTimeLibraryRef dtlRef = m_dtlRefs.get(rowIndex);
			if(columnIndex == 0) {
				return dtlRef.getAlias();
			} else {
				return dtlRef.getRef();
			}
		}
	}
	
	/**
	 * Shows directories for navigation plus files ending ".projlib"; the Create button uses it to
	 * pick library files.
	 */
	private final FileFilter s_dtllibFilter = new FileFilter() {
		
		public String getDescription() {

			return MessageFormat.format(GHMessages.BWProjectResourceEditor_designTimeLib2, "projlib");
		}
		
		public boolean accept(File pathname) {
			if (pathname.isDirectory() || pathname.getAbsolutePath().endsWith(".projlib")) {
				return true;
			}
			return false;
		}
	};

}
