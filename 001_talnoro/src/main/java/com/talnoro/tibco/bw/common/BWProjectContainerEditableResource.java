/*
 * Holds one connection configuration for a resource and moves it between saved resource state and
 * callers: the restore methods replace the held config, saveConnectionState hands it back, and
 * saveResourceState writes it as a child of the given config. Subclasses also inherit nine
 * test-related resource types appended to the superclass's direct reference types.
 */
package com.talnoro.tibco.bw.common;

import com.talnoro.config.Config;
import com.talnoro.ghTester.gui.AbstractEditableResource;
import com.talnoro.ghTester.gui.ComponentResource;
import com.talnoro.ghTester.gui.EditableResourceDescriptor;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.project.core.Project;

import java.util.Arrays;
import java.util.Set;

public abstract class BWProjectContainerEditableResource extends AbstractEditableResource implements EditableResourceDescriptor, ComponentResource {
    
    
    /**
     * Stays null until a restore method sets it; both save methods read this one shared reference.
     */
    private Config m_connectionConfig;
    
    /**
     * @param project
     *            the owning project
     */
    public BWProjectContainerEditableResource(Project project) {
        super(project);
    }
    
    public void restoreConnectionState(Config connectionConfig) {
        m_connectionConfig = connectionConfig;
    }
    
    public Config saveConnectionState() {
        return m_connectionConfig;
    }
    
    @Override
    public void saveResourceState(Config config) {
        // With no held config, nothing is added, so the written state carries no connection child.
        if (m_connectionConfig != null) {
            config.addChild(m_connectionConfig);
        }
    }

    public void restoreResourceState(Config config, ResourceDeserialisationContext context) {
        m_connectionConfig = config.getChild("connection");
    }
    
    @Override
    public Set<String> getDirectReferenceTypes() {
        final Set<String> directReferenceTypes = super.getDirectReferenceTypes();
        // Set semantics drop any type name the superclass already returned.
        directReferenceTypes.addAll(Arrays.asList(new String[] {
                "performance_test_resource", "stub_resource", "test_suite_resource", "test_template_resource", "test_resource", 
                "db_test_data", "excel_test_data", "file_system_test_data", "simple_test_data" }));
        return directReferenceTypes;
    }

    

}
