package com.talnoro.ghTester.editableresources.extensions;

import com.talnoro.ghTester.editableresources.model.EditableResourceLocationRecognition;
import com.talnoro.ghTester.editableresources.model.EditableResourceTypeDescriptor;
import com.talnoro.ghTester.gui.EditStrategy;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;

/**
 * Stand-in for the host tool's extension that registers an editable resource type: a template
 * resource the host creates new ones from, its descriptor, file extension, edit strategy and the
 * recogniser of locations dropped or typed by the user.
 */
public class EditableResourcePlugin {

	public static final String EXTENSION_POINT_ID = "com.talnoro.ghTester.editableresource";

	private final EditableResource m_template;
	private final EditableResourceTypeDescriptor m_descriptor;
	private final String m_fileExtension;
	private final EditStrategy m_editStrategy;
	private final EditableResourceLocationRecognition m_recognition;

	public EditableResourcePlugin(EditableResource template, EditableResourceTypeDescriptor descriptor,
			String fileExtension, EditStrategy editStrategy, EditableResourceLocationRecognition recognition) {
		m_template = template;
		m_descriptor = descriptor;
		m_fileExtension = fileExtension;
		m_editStrategy = editStrategy;
		m_recognition = recognition;
	}

	/** A resource type that no dropped or typed location makes. */
	public EditableResourcePlugin(EditableResource template, EditableResourceTypeDescriptor descriptor, String fileExtension, EditStrategy editStrategy) {
		this(template, descriptor, fileExtension, editStrategy, null);
	}

	/**
	 * The extension of a transport resource type: the descriptor's strings and icon come from the
	 * template resource's transport template, and the resource is edited in the physical view.
	 */
	public static EditableResourcePlugin createPluginTransport(final TransportDefinition template, String fileExtension) {
		EditableResourceTypeDescriptor descriptor = new EditableResourceTypeDescriptor() {
			@Override
			public String getDisplayDescription() {
				return template.getTransportTemplate().getTransportDescription();
			}

			@Override
			public String getDisplayType() {
				return template.getTransportTemplate().getPhysicalName();
			}

			@Override
			public String getDisplayTypeForTitle() {
				return template.getTransportTemplate().getPhysicalName();
			}

			@Override
			public String getNewItemText() {
				return template.getTransportTemplate().getPhysicalNameNewText();
			}

			@Override
			public String getGroupName() {
				return template.getTransportTemplate().getName();
			}

			@Override
			public String getIconURL() {
				return template.getTransportTemplate().getIconURL();
			}
		};
		return new EditableResourcePlugin(template, descriptor, fileExtension, EditStrategy.PHYSICAL_VIEW, null);
	}

	public EditableResource getTemplate() {
		return m_template;
	}

	public EditableResourceTypeDescriptor getDescriptor() {
		return m_descriptor;
	}

	public String getFileExtension() {
		return m_fileExtension;
	}

	public EditableResourceLocationRecognition getLocationRecognition() {
		return m_recognition;
	}
}
