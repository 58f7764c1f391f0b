/*
 * Derives the message exchange pattern for an operation from whether its activity subscribes or
 * publishes and whether a matching endpoint activity exists, then stores that pattern on the
 * operation properties.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox;

import com.talnoro.ghTester.component.model.EditableMEPProperties;
import com.talnoro.ghTester.component.model.MEPType;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.ProcessActivity;

public class BlackBoxUtils {

    /**
     * Shorthand for a subscribing, non-publish activity: it gives IN_ONLY without an endpoint and
     * IN_OUT with one.
     */
    public static void setOperationMEPType( EditableMEPProperties operationProperties, ProcessActivity processActivity, ProcessActivity endPointActivity ) {
        setOperationMEPType( operationProperties, processActivity, endPointActivity, true, false );
    }

    public static void setOperationMEPType(EditableMEPProperties operationProperties, ProcessActivity processActivity, ProcessActivity endPointActivity, boolean subscribing, boolean publish) {
        MEPType mepType = null;

        if ( subscribing ) {
            mepType = MEPType.IN_ONLY; 
        } else {
            mepType = MEPType.OUT_ONLY;
        }
        
        // An endpoint activity overrides the one-way choice. For example, subscribing=false and
        // publish=false with an endpoint give IN_OUT, not OUT_ONLY.
        if ( endPointActivity != null ) {
            if ( publish ) {
                mepType = MEPType.IN_OUT_PUBLISH;
            } else {
                mepType = MEPType.IN_OUT;
            }
        } 
        
        operationProperties.setMEPType( mepType );
    }
    
}
