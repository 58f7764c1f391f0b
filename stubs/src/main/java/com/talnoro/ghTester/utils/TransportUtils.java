package com.talnoro.ghTester.utils;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.ghTester.applicationmodel.IApplicationItem;
import com.talnoro.ghTester.domainmodel.utils.DomainModelUtils;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.project.core.Project;

/**
 * Stand-in for the host tool's transport helpers.
 */
public final class TransportUtils {

	private TransportUtils() {
	}

	/**
	 * The settings mapping of the template of the transport resource that the logical transport is
	 * bound to, or null when it is bound to none.
	 */
	public static TransportTemplate.TransportMapperUtils getTransportMapperUtils(Project project, String transportID) {
		IApplicationItem item = DomainModelUtils.getPhysicalItem(transportID, project);
		EditableResource resource = item == null ? null : project.getApplicationModel().getEditableResource(item.getID());
		if (!(resource instanceof TransportDefinition)) {
			return null;
		}
		final TransportTemplate template = ((TransportDefinition) resource).getTransportTemplate();
		return new TransportTemplate.TransportMapperUtils() {
			@Override
			public void mapSubToPub(Config subscriberSettings, Message publishSettings) {
				template.mapSubToPub(subscriberSettings, publishSettings);
			}

			@Override
			public void mapPubToSub(Message publishSettings, Config subscriberSettings) {
				template.mapPubToSub(publishSettings, subscriberSettings);
			}
		};
	}
}
