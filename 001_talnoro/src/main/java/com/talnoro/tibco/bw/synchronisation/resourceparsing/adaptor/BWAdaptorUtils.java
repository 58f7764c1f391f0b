/*
 * Turns parsed adapter settings into synchronisation items: session buckets become logical
 * infrastructure components bound to physical transport definitions, and operation buckets become
 * operation resources registered under a service. buildTransportsFromSessions returns a map from
 * session name to logical infrastructure ID, and buildOperations hands that map to each bucket's
 * populateOperationProperties, so sessions must be built first. Publish/subscribe buckets yield
 * one operation each, while client/server buckets yield a new service plus one operation per
 * "operation" entry of the repository class node they reference. The static logger is the only
 * shared state.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.adaptor;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.architectureschool.model.InfrastructureComponentDefinition;
import com.talnoro.ghTester.architectureschool.model.ServiceComponentDefinition;
import com.talnoro.ghTester.component.model.AbstractTestableDefinition;
import com.talnoro.ghTester.gui.TransportDefinition;
import com.talnoro.ghTester.synchronisation.model.SyncSourceItem;
import com.talnoro.ghTester.synchronisation.model.SyncUtils;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.tibco.infra.repository.Assoc;
import com.tibco.infra.repository.AssocPair;
import com.tibco.infra.repository.NodeNotFoundException;
import com.tibco.infra.repository.NotAllowedException;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BWAdaptorUtils {

    private static final String TIBCO_PUBLIC_CLASS_PREFIX = "/tibco/public/class";

    private static final String AESCHEMAS_AE_PREFIX = "/AESchemas";

    private static final String AESCHEMA_RPC_CLASS = ".aeschema#rpcClass.";

    private static final String AESCHEMA_CLASS = ".aeschema#class.";

    private static Logger s_logger = Logger.getLogger(BWAdaptorUtils.class.getName());

    /**
     * Rewrites a class reference into a schema root by plain string replacement of every
     * occurrence. For example "/AESchemas/ae/Foo.aeschema#class.Bar" becomes
     * "/AESchemas/ae/Foo/Bar" and then "/tibco/public/class/ae/Foo/Bar". The two marker
     * replacements cannot interfere, since neither marker contains the other. Null input gives an
     * empty string rather than null.
     */
    public static String convertClassReferenceToSchemaRoot(String classReference) {
        s_logger = Logger.getLogger(BWAdaptorUtils.class.getName());
        s_logger.info("Need to convert class reference to schema root during synchrnoisation: " + classReference);

        if (classReference == null) {
            s_logger.info("Null schemaReference or classReference");
            return "";
        }
        classReference = classReference.replace(AESCHEMA_CLASS, "/");
        classReference = classReference.replace(AESCHEMA_RPC_CLASS, "/");
        classReference = classReference.replace(AESCHEMAS_AE_PREFIX, TIBCO_PUBLIC_CLASS_PREFIX);
        s_logger.info("The class ref was converted to the root : " + classReference);
        return classReference;
    }

    /**
     * Creates one logical infrastructure item and one bound physical transport per session bucket,
     * and returns name to logical ID for the operation builder. The parameter serviceDef is not
     * read here.
     */
    public static Map<String, String> buildTransportsFromSessions(RepoNode node, String repoNodePath, RepoNodeParserContext context, ServiceComponentDefinition serviceDef, SyncSourceItem serviceObject, List<AdaptorUtilPropertyBucket> sessionBuckets) {
        Map < String, String > sessionNameToIDMap = new HashMap<String, String>();
        for (AdaptorUtilPropertyBucket sessionBucket : sessionBuckets) {
            String templateType = "";
            Config transportConfig = new SimpleXMLConfig();
            // Fallback name is the repository node's own name, used when the session name is null
            // or empty.
            String name = BWUtils.getName(node);
            
            
            // Buckets that are not sessions are logged and skipped, so they get no map entry and
            // no transport.
            if ( !(sessionBucket instanceof AbstractSessionPropertyBucket)) {
                s_logger.info("Found a session bucket unsupported " + sessionBucket.getClass().getName());
                continue;
            }
            AbstractSessionPropertyBucket session = (AbstractSessionPropertyBucket)sessionBucket; 
                templateType = session.getTransportTemplateType();
                name = (session.getName() != null && !"".equals(session.getName())) ? session.getName() : name;
            
                // The config filled here is what restoreTransportState reads later, so this must
                // run before the transport is created.
                session.populateTransportConfig(transportConfig);
            
            // The signature depends only on the node, so every session of the node gets the same
            // one.
            String signature = BWUtils.createSignature(context.getClient(), node);

            InfrastructureComponentDefinition infTransportResource = (InfrastructureComponentDefinition) context.createResource("infrastructure_component_resource");
            infTransportResource.setPhysicalInfrastructureType(templateType);
           
            // For example "/Adapters/A" with session "S1" gives "/Adapters/A/S1". Two sessions
            // with the same name share this path, and the later one replaces the earlier entry in
            // the returned map.
            String logicalPathForSession = repoNodePath + "/" + name;
            String logicalItemID = SyncUtils.generateUniqueID(context.getSyncSourceID(), logicalPathForSession, "infrastructure_component_resource");
            infTransportResource.setID(logicalItemID);
            sessionNameToIDMap.put(name, logicalItemID);
            SyncSourceItem infDBObject = new SyncSourceItem(name, infTransportResource.getID(),
                context.getSyncSourceID(), new String[] {
                    logicalPathForSession
            }, signature);

            infDBObject.setTargetType("infrastructure_component_resource");
            infDBObject.setDisplayType(templateType);
            // Registers the logical item under the owning service so later parsing can refer to it
            // by ID.
            context.addLogicalItemToAllowFutureReferencing(serviceObject, infDBObject, infTransportResource, node);

            // The template type names both the physical infrastructure type and the resource type
            // created here, and the result must be a TransportDefinition.
            TransportDefinition transportDefinition = (TransportDefinition) context.createResource(templateType);

            // The "/physical" suffix keeps the physical ID distinct from the logical ID built from
            // the same session path.
            String physicalPathForLogical = logicalPathForSession + "/physical";
            String generateUniqueID = SyncUtils.generateUniqueID(context.getSyncSourceID(), physicalPathForLogical, templateType);
            transportDefinition.setID(generateUniqueID);
            transportDefinition.restoreTransportState(transportConfig);

            // The physical item is listed under the logical session path, not the "/physical" path
            // used for its ID.
            SyncSourceItem dbObject = new SyncSourceItem(transportDefinition.getDisplayDescription(), transportDefinition.getID(),
                context.getSyncSourceID(), new String[] {
                    logicalPathForSession
            }, signature);

            dbObject.setTargetType(templateType);
            context.addPhysicalItem(dbObject, transportDefinition);
            // Links the logical component to its physical transport through the two generated IDs.
            context.addBinding(infTransportResource.getID(), transportDefinition.getID());
        }
        return sessionNameToIDMap;
    }

    /**
     * Dispatches each operation bucket by type. Buckets of any other type are ignored without
     * logging. The parameter serviceDef is not read here.
     */
    public static void buildOperations(RepoNode node, String repoNodePath, RepoNodeParserContext context, ServiceComponentDefinition serviceDef, SyncSourceItem serviceObject, List<AdaptorUtilPropertyBucket> operationBuckets, List<String> otherReferences, Map<String, String> sessionNameToIDMap) {
        for (AdaptorUtilPropertyBucket operationBucket : operationBuckets) {
            
            if (operationBucket instanceof AdaptorPublishOperation || operationBucket instanceof AdaptorSubscriberOperation) {
                X_createOperationFromPubSubService(node, repoNodePath, context, serviceObject, otherReferences, sessionNameToIDMap, operationBucket);
                
            } else if ((operationBucket instanceof AdaptorClientOperation || operationBucket instanceof AdaptorServerOperation) ) {
                
                // Each client/server bucket becomes its own service below the node path, for
                // example "/Adapters/A/Client1".
                String logicalRRServicePath = repoNodePath + "/" + ((AbstractAdaptorOperationPropertyBucket)operationBucket).getName(); 
                ServiceComponentDefinition rrServiceDef = (ServiceComponentDefinition) context.createResource("service_component_resource");
                rrServiceDef.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), logicalRRServicePath, "service_component_resource"));
                String signature = BWUtils.createSignature(context.getClient(), node);
                SyncSourceItem rrServiceObject = new SyncSourceItem(((AbstractAdaptorOperationPropertyBucket)operationBucket).getName(), rrServiceDef.getID(),
                    context.getSyncSourceID(), new String[] {logicalRRServicePath}, signature);
                rrServiceObject.setTargetType("service_component_resource");
                // The new service hangs under the outer service, and its operations are registered
                // under this new service.
                context.addLogicalItemToAllowFutureReferencing(serviceObject, rrServiceObject, rrServiceDef, node);

                //This is the case that the AdaptorClientOperation refer to an Interface, we want to create an operation resource for
                //each of the operations in that interface.
            
                
                try {
                    
                    // The class reference is used directly as a repository node path, and that
                    // node's object data lists the operations.
                    String operationType = ((AbstractAdaptorOperationPropertyBucket)operationBucket).getClassReference();
                    RepoNode opTypeNode = context.getClient().getNode(operationType);
                    RepoObjectNode objectData = context.getClient().getObjectData(opTypeNode.getName(), true, null);
                    Assoc opTypeData;
                    opTypeData = objectData.getData();
                    // With no "operation" entries the service is still created, just with no
                    // operations.
                    int count = opTypeData.getCount("operation");
                    for (int i = 0; i < count; i++) {
                        AssocPair opDataPair = opTypeData.getNth("operation", i);
                        Assoc opData = (Assoc)opDataPair.getValue();
    
                        X_createOperationFromRRService(node, logicalRRServicePath, context, rrServiceObject, otherReferences, sessionNameToIDMap, operationBucket, opData.get("name").toString());
                    }//for i=0 -> count
                } catch (Exception e) {
                    // Any failure ends this bucket's operations, but items already added stay, and
                    // the loop goes on with the next bucket.
                    s_logger.log(Level.SEVERE, "Failed to build operations for request/reply service " + logicalRRServicePath, e);
                }//catch
            }//else if rpc service
        }//for operation:operationBuckets
    }//operation builder

    
    /**
     * Builds one operation resource for a publish or subscribe bucket and records which transport
     * it uses.
     */
    private static void X_createOperationFromPubSubService(RepoNode node, String repoNodePath, RepoNodeParserContext context,
            SyncSourceItem serviceObject, List<String> otherReferences, Map<String, String> sessionNameToIDMap,
            AdaptorUtilPropertyBucket operationBucket) {
        String signature = BWUtils.createSignature(context.getClient(), node);
        AbstractTestableDefinition operationResource = (AbstractTestableDefinition) context.createResource("operation_resource");
        String name = BWUtils.getName(node);
        if(operationBucket instanceof AbstractAdaptorOperationPropertyBucket){
            AbstractAdaptorOperationPropertyBucket pub = ((AbstractAdaptorOperationPropertyBucket)operationBucket);
            
            // Name precedence: the bucket's name if not null (an empty name is kept), else its
            // default name; a bucket of another type keeps the node name and skips property
            // population.
            name = pub.getDefaultName();
            name = (pub.getName() != null) ? pub.getName() : name;
            pub.populateOperationProperties(context, operationResource.getProperties(), operationResource.getDependencies().mutable(), sessionNameToIDMap);
        }
        // Update the map to say which transport this operation should get created with
        String transportID = operationResource.getProperties().getTestEndpointGetter(0).getTransportID();
        // Only the first test endpoint's transport is consulted, and a missing one falls back to
        // the context's default transport.
        if (transportID == null) {
            transportID = context.getDefaultTransportID();
        }
        // The key joins the full node path, "#adapterService." and the operation name, so later
        // parsing can find the transport for this operation.
        context.getInternalObjects().put(BWUtils.getFullPath(repoNodePath) + "#adapterService." + name, transportID);
        String logicalOpPath = repoNodePath + "/" + name;
        operationResource.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), logicalOpPath, "operation_resource"));
        // Shared references are added after the bucket's own dependencies, so both sets end up on
        // the resource.
        operationResource.getDependencies().mutable().addAll(otherReferences);
        SyncSourceItem operationObject = new SyncSourceItem(name, operationResource.getID(), context.getSyncSourceID(), new String[] {logicalOpPath}, signature);

        operationObject.setTargetType("operation_resource");
        context.addLogicalItemToAllowFutureReferencing(serviceObject, operationObject, operationResource, node);

    }

    /**
     * Builds one operation of a request/reply service, named after an entry in the referenced
     * class. Repository lookup failures propagate to buildOperations, which logs them.
     */
    private static void X_createOperationFromRRService(RepoNode node, String repoNodePath, RepoNodeParserContext context,
            SyncSourceItem serviceObject, List<String> otherReferences, Map<String, String> sessionNameToIDMap,
            AdaptorUtilPropertyBucket operationBucket, String operationName) throws NodeNotFoundException,
            OperationFailedException, NotAllowedException, RepoException {
   
        String operationType = ((AbstractAdaptorOperationPropertyBucket)operationBucket).getClassReference();
        // Unlike the publish/subscribe case, the signature comes from the referenced class node,
        // not the adapter node.
        String signature = BWUtils.createSignature(context.getClient(), context.getClient().getNode(operationType));
        //Create the operation resource
        AbstractTestableDefinition operationResource = (AbstractTestableDefinition) context.createResource("operation_resource");

        if(operationBucket instanceof AbstractAdaptorOperationPropertyBucket){
            AbstractAdaptorOperationPropertyBucket pub = ((AbstractAdaptorOperationPropertyBucket)operationBucket);
        
        
            pub.populateOperationProperties(context, operationResource.getProperties(), operationResource.getDependencies().mutable(), sessionNameToIDMap);
        }
        
        //Modify the payload value for the request and the response
        String mepStartSchemaRoot = operationResource.getProperties().getPayload(0).getRoot();
        // The operation name picks the request part under the payload root, for example root
        // "/tibco/public/class/ae/Foo" with "getX" gives
        // "/tibco/public/class/ae/Foo/getX/request".
        operationResource.getProperties().getPayload(0).setRoot(mepStartSchemaRoot +"/"+operationName+"/request");
        // A reply payload is rewritten only when the exchange pattern has more than one step. A
        // one-way operation keeps just the request.
        if (operationResource.getProperties().getMEPType().size() > 1){
            String mepEndSchemaRoot = operationResource.getProperties().getPayload(1).getRoot();
            operationResource.getProperties().getPayload(1).setRoot(mepEndSchemaRoot + "/"+ operationName + "/reply");
        }
        
        //Update the map to say which transport this operation should get created with
        String transportID = operationResource.getProperties().getTestEndpointGetter(0).getTransportID();
        if (transportID == null) {
            transportID = context.getDefaultTransportID();
        }
        // Keyed by the operation name rather than the bucket name, so every operation of the
        // service gets its own entry.
        context.getInternalObjects().put(BWUtils.getFullPath(repoNodePath) + "#adapterService." + operationName, transportID);
        // The path sits under the service path passed in, for example "/Adapters/A/Client1/getX".
        String logicalOpPath = repoNodePath + "/" + operationName;
        operationResource.setID(SyncUtils.generateUniqueID(context.getSyncSourceID(), logicalOpPath, "operation_resource"));
        operationResource.getDependencies().mutable().addAll(otherReferences);
        SyncSourceItem operationObject = new SyncSourceItem(operationName, operationResource.getID(), context.getSyncSourceID(), new String[] {logicalOpPath}, signature);

        operationObject.setTargetType("operation_resource");
        // Registers the operation under the request/reply service item, not the outer adapter
        // service.
        context.addLogicalItemToAllowFutureReferencing(serviceObject, operationObject, operationResource, node);
        
    }
}
