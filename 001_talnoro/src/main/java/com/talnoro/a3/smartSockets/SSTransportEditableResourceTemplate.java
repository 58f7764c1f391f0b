/*
 * Defines the SmartSockets transport as an editable project resource of type "ss_transport",
 * leaving all other behaviour to the superclass.
 */
package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.project.core.Project;

public class SSTransportEditableResourceTemplate extends TransportDefinition {
    
    public static final String TEMPLATE_TYPE = "ss_transport";
    
    public SSTransportEditableResourceTemplate(Project project, TransportTemplate template) {
        super(project, template);
    }
    
    @Override
    public EditableResource create(Project project) {
        // Each new resource gets the given project but this instance's transport template, so
        // copies share one template.
        return new SSTransportEditableResourceTemplate(project, getTransportTemplate());
    }
    
    @Override
    public String getType() {
        return TEMPLATE_TYPE;
    }
}
