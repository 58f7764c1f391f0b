/*
 * Plugs the TIBCO listener into the application model: newInstance builds a
 * TibcoApplicationModelListener for the project and does not use the model argument.
 * supportedEvents and supportedItems declare the three event kinds and the three item types that
 * the listener's dispatch handles.
 */
package com.talnoro.tibco.ae;

import com.talnoro.ghTester.applicationmodel.ApplicationModelEvent;
import com.talnoro.ghTester.applicationmodel.IApplicationModel;
import com.talnoro.ghTester.applicationmodel.IApplicationModelListener;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.utils.GeneralUtils;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;

public class TibcoAppplicationModelListenerFactory implements IApplicationModelListenerFactory {

    /* (non-Javadoc)
     * @see com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory#newInstance(com.talnoro.ghTester.applicationmodel.IApplicationModel, com.talnoro.ghTester.project.core.Project)
     */
    @Override
    public IApplicationModelListener newInstance( IApplicationModel model, Project project ) {
        return new TibcoApplicationModelListener( project );
    }

    public EnumSet<ApplicationModelEvent.ApplicationModelEventType> supportedEvents() {
        return EnumSet.of(ApplicationModelEvent.ApplicationModelEventType.ITEM_ADDED, ApplicationModelEvent.ApplicationModelEventType.ITEM_REMOVED, ApplicationModelEvent.ApplicationModelEventType.ITEM_CHANGED);
    }

    /**
     * Builds a fresh set on each call and returns it wrapped by GeneralUtils.unmodifiable; its
     * contents are the two BW container types plus the TRA file type.
     */
    public Collection<String> supportedItems() {
        Collection<String> supportedTypes = new HashSet<String>();
        supportedTypes.add( "bw_project_resource" );
        supportedTypes.add( "tibco_tra_file_resource" );
        supportedTypes.add( "dtl_resource" );
        return GeneralUtils.unmodifiable(supportedTypes);
    }
}
