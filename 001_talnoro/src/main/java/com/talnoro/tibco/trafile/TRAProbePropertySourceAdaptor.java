package com.talnoro.tibco.trafile;

import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.probe.model.EditableResourceProbePropertySourceAdaptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a way to access the TRA resource's file name as a property inside an Event Source.
 *
 */
public class TRAProbePropertySourceAdaptor extends EditableResourceProbePropertySourceAdaptor {

    public static final String FILE_NAME_PROPERTY = "fileNameProperty";

	public TRAProbePropertySourceAdaptor(EditableResource editableResource) {
		super(editableResource);
	}

	/** {@inheritDoc} */
	@Override
	public Iterable<String> getProperties() {
	    // fileNameProperty is the only property exposed.
	    List<String> propertyList = new ArrayList<String>();
		propertyList.add(FILE_NAME_PROPERTY);
		return propertyList;
	}

	/** {@inheritDoc} */
	@Override
	public String getPropertyValue(String propertyName) {
		// Unknown names return an empty string. fileNameProperty returns null when no file has
		// been set. A null propertyName throws NullPointerException.
		if (propertyName.equals(FILE_NAME_PROPERTY)) {
			// The cast requires the adaptor to have been built for a TRAFileResource.
			return ((TRAFileResource)m_editableResource).getFile();
		}
		else {
			return "";
		}
	}
}
