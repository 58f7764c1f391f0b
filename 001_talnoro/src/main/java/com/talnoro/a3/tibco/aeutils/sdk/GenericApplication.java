/*
 * Wraps an SDK application (MApp) so callers can start it, stop it and ask whether it started,
 * with every failure reported as a GHException. The constructor sets host info with a fixed
 * application name and the UNINITIALIZED state. The onInitialization callback builds an RV session
 * and an RPC server on a placeholder destination. It then walks the class registry and creates an
 * operation implementation for every operation of every modeled class, bound to that server by
 * name. The m_started flag changes only after start() or stop() returns without throwing.
 */
package com.talnoro.a3.tibco.aeutils.sdk;

import com.talnoro.utils.throwable.GHException;
import com.tibco.sdk.MApp;
import com.tibco.sdk.MAppProperties;
import com.tibco.sdk.MException;
import com.tibco.sdk.MHostInfo;
import com.tibco.sdk.MUserApplicationState;
import com.tibco.sdk.events.MEndpointSpec;
import com.tibco.sdk.events.MRvSession;
import com.tibco.sdk.events.MSession;
import com.tibco.sdk.events.rv.MRvEndpointSpec;
import com.tibco.sdk.metadata.MClassDescription;
import com.tibco.sdk.metadata.MModeledClassDescription;
import com.tibco.sdk.metadata.MOperationDescription;
import com.tibco.sdk.rpc.MOperationImpl;
import com.tibco.sdk.rpc.MRpcServer;
import com.tibco.sdk.rpc.MServerReply;
import com.tibco.sdk.rpc.MServerRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class GenericApplication extends MApp {

    private static final transient String APP_NAME = "RVTadapter";

    public static final transient String SERVER_PROTOCOL = "tibcr://";

    /**
     * Set true only after start() succeeds and false only after stop() succeeds, so a failed stop
     * leaves it true.
     */
    private boolean m_started = false;

    private final Logger m_logger;

    public GenericApplication(MAppProperties mprops) throws MException {
        super(mprops);
        this.m_logger = Logger.getLogger(GenericApplication.class.getName());
        setHostInfo(new MHostInfo(this));
        getHostInfo().setAppName(GenericApplication.APP_NAME);
        getHostInfo().setAppState(MUserApplicationState.UNINITIALIZED);
    }

    /**
     * Each catch turns one failure into a GHException. A StringIndexOutOfBoundsException gets a
     * fixed message about transport properties, a ClassCastException reports its first stack
     * frame, and an MException or any other exception passes on its own message. The specific
     * catches must stay above the general Exception catch. If start() throws, m_started is left
     * unchanged.
     */
    public void startAdapter() throws GHException {
        try {
            this.start();
            X_setStarted(true);

        } catch (StringIndexOutOfBoundsException sioob) {
            throw new GHException("An error occurred during connection: One or more of the transport properties are invalid. "
                    + "Please check your transport configuration.");

        } catch (ClassCastException me) {
            throw new GHException("An error occurred during connection: ClassCastException at " + me.getStackTrace()[0]);

        } catch (MException me) {
        	throw new GHException(me.getMessage());

        } catch (Exception e) {
        	throw new GHException(e.getMessage());
        }

    }

    /**
     * Only MException is caught here; any other exception from stop() propagates unchanged and
     * leaves m_started as it was.
     */
    public void stopAdapter() throws GHException {
    	try {
    		this.stop();
    		X_setStarted(false);

    	} catch (MException me) {
    		throw new GHException(me.getMessage());
    	}
    }

    public boolean isStarted() {
        return m_started ;
    }

    @Override
    protected void onInitialization() throws MException {

        this.m_logger.info("Generic Application initialising...");

        /*
         * Publish services via a default RV RPC Server
         */
        MSession msess = new MRvSession(this);

        /*
         * The destination name is not known here, so set a default.
         */
        MEndpointSpec meps = new MRvEndpointSpec();
        meps.destinationName = "unknownDest";
        meps.sessionName = msess.getName();
        meps.deliveryMode = 1;

        // The server's name is passed on to each operation built below, so that every operation is
        // tied to this server.
        MRpcServer rpc = new MRpcServer(getComponentRegistry(), null, meps, null);

        /*
         * Now register the available operations with RPC
         */
        X_registerOperations(X_getOperationList(), rpc.getName());
    }

    /**
     * Returns one entry per operation of each MModeledClassDescription, pairing the class's full
     * name with the operation name. Other class descriptions are skipped. An empty registry gives
     * an empty list, and duplicates are not filtered.
     */
    private Collection<OperationDetails> X_getOperationList() {

        List<OperationDetails> ret = new ArrayList<OperationDetails>();
        Enumeration en = getClassRegistry().getClassDescriptions();
        while (en.hasMoreElements()) {
            MClassDescription o = (MClassDescription)en.nextElement();

            if (o instanceof MModeledClassDescription) {
                MModeledClassDescription m = (MModeledClassDescription)o;
                Enumeration<MOperationDescription> ops = m.getOperations();
                while (ops.hasMoreElements()) {
                    ret.add(new OperationDetails(m.getFullName(), ops.nextElement().getOperationName()));
                }
            }
        }

        return ret;
    }

    /**
     * Creates one MOperationImpl for each entry, passing this application, the class and operation
     * names, and the RPC server name. The instance is not stored. If one operation fails, the
     * error is logged at INFO and the loop goes on with the rest.
     */
    private void X_registerOperations(Collection<OperationDetails> ops, String name) {
        for (OperationDetails op : ops) {
            try {
                new MOperationImpl(this, op.m_className, op.m_operation, name) {

                    @Override
                    public void onInvoke(MServerRequest request, MServerReply reply) {
                    }
                };
            } catch (Exception e) {
                this.m_logger.log(Level.INFO, "Unable to build MOperationImpl for " + op.m_operation, e);
            }
        }
    }

    @Override
    protected void onTermination() throws MException {
    	this.m_logger.info("Generic Application terminating...");
    }

    private void X_setStarted(boolean started) {
        m_started = started;
    }

    /**
     * Immutable pair of class full name and operation name, read directly through its fields by
     * the enclosing class.
     */
    private static class OperationDetails {
        private final String m_className;

        private final String m_operation;

        public  OperationDetails(String className, String operation){
            m_className = className;
            m_operation = operation;
        }
    }
}
