/*
 * Connects message subscribers to the viewer's datasource framework. prepareDatasource builds a
 * MessageSubscriberController, passing this instance (a MessageItemListener), and initialises it
 * from the "messageSubscriberController" child config. createSchema, startupDatasource and
 * shutdownDatasource all use that controller, so prepareDatasource must run first. createSchema
 * turns every configured MessageItem into a subsource. The controller is started and stopped with
 * the datasource, and captured messages come back through onCaptureMessage to be wrapped and
 * handed to onData.
 */
package com.talnoro.ghviewer.plugins.rvmsg;

import com.talnoro.a3.a3core.Message;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItemListener;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriberController;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;

import java.util.Iterator;
import java.util.logging.Level;

public class RVMSGDatasource extends AbstractDatasource implements MessageItemListener {

    /**
     * Set only by prepareDatasource. Until then it is null, and createSchema, startupDatasource
     * and shutdownDatasource would throw NullPointerException.
     */
    private MessageSubscriberController m_msgSubController;

    public void prepareDatasource(Config p_config) throws ConfigException {
        // setup the Message Subscriber Controller
        try {
            m_msgSubController = new MessageSubscriberController(this);
            Config controllerConfig = p_config.getChild("messageSubscriberController");
            m_msgSubController.initialise(controllerConfig);
        } catch (GHException e) {
            getLOG().log(Level.SEVERE, "Failed to create MessageSubscriberController", e);
            // Only the message text is carried into the ConfigException. The full cause is kept
            // only in the log entry above.
            throw new ConfigException(e.getMessage());
        }
    }


    @Override
    public IDatasourceSchema createSchema() throws ConfigException {
        // Stays null only if the factory call throws, and in that case the catch below rethrows,
        // so a null schema is never returned.
        IDatasourceSchema schema = null;

        try {
            // The four identity counters belong to the "rvmsgSubscriber" subsource. They use type
            // code 4 with length 30, the same positions where addFieldsAsCounters passes a
            // FieldItem's data type (4 is string there) and length.
            schema = getDatasourceSchemaFactory().createDatasourceSchema("rvmsgSubscriber",
                    GHMessages.RVMSGDatasource_rvmsgSubscriber, GHMessages.RVMSGDatasource_rvmsgSubscriberDescript);

            // setup the attribute counters
            ICounter subscriberNameCounter = schema.addCounter("rvmsgSubscriber", "subscriberName",
                    GHMessages.RVMSGDatasource_subscriberName1,
                    GHMessages.RVMSGDatasource_subscriberName2, 4, 30,
                    1);

            ICounter networkCounter = schema.addCounter("rvmsgSubscriber", "network",
                    GHMessages.RVMSGDatasource_network,
                    GHMessages.RVMSGDatasource_subscriberNetwork, 4, 30,
                    8);

            ICounter serviceCounter = schema.addCounter("rvmsgSubscriber", "service",
                    GHMessages.RVMSGDatasource_service,
                    GHMessages.RVMSGDatasource_subscriberTransport, 4, 30,
                    8);

            ICounter daemonCounter = schema.addCounter("rvmsgSubscriber", "daemon",
                    GHMessages.RVMSGDatasource_daemon,
                    GHMessages.RVMSGDatasource_dubscriberDaempn, 4, 30,
                    8);

            ICounter[] identCtrs = new ICounter[] { subscriberNameCounter, networkCounter, serviceCounter, daemonCounter };
            CounterUtils.addAttribute(644, identCtrs);

            // add counters that are part of all subsources

            ICounter receivedSubject = schema.createCounter(MessageItem.COUNTER_RECEIVED_SUBJECT,
                    GHMessages.RVMSGDatasource_receivedSubject, GHMessages.RVMSGDatasource_receivedSubjectDescript,
                    4, 255, 514);

            // These three counters are only created here, not attached. The loops below attach the
            // same instances to every subsource, so all subsources share them.
            ICounter listenerSubject = schema.createCounter(MessageItem.COUNTER_LISTENER_SUBJECT,
                    GHMessages.RVMSGDatasource_listenerSubject1, GHMessages.RVMSGDatasource_listenerSubject2,
                    4, 255, 517);

            ICounter messageName = schema.createCounter(MessageItem.COUNTER_MESSAGE_NAME, GHMessages.RVMSGDatasource_msgName,
                    GHMessages.RVMSGDatasource_msgNameDescript,
                    4, 255, 517);

            // add a subsource for each defined message subscriber
            Iterator iter = m_msgSubController.getSubscribers();
            // Each MessageItem of each subscriber becomes one subsource keyed by its item name.
            // Two items with the same name, even under different subscribers, map to the same
            // subsource id.
            while (iter.hasNext()) {
                MessageSubscriber msgSub = (MessageSubscriber) iter.next();
                Iterator msgSubIter = msgSub.getMessages();
                while (msgSubIter.hasNext()) {
                    MessageItem msgItem = (MessageItem) msgSubIter.next();

                    // add the subsource
                    String subsourceName = msgItem.getName();
                    // For an item named "Orders" on subject "A.B", the display name is "RVMSG -
                    // Orders". The description is the localized prefix followed by "Orders - A.B".
                    schema.addSubSource(subsourceName, "RVMSG - " + msgItem.getName(), GHMessages.RVMSGDatasource_rvCustomMsg
                            + msgItem.getName() + " - " + msgItem.getSubject());

                    // add the counters that apply to all subsources
                    schema.addCounter(subsourceName, listenerSubject);
                    schema.addCounter(subsourceName, receivedSubject);
                    schema.addCounter(subsourceName, messageName);

                    // add the fields for this subsource (as counters)
                    msgItem.addFieldsAsCounters(schema, subsourceName);
                }
            }
        } catch (DatasourceSchemaException e) {
            // A DatasourceSchemaException from any step, including a single item's field counters,
            // aborts the whole schema. The cause is chained this time.
            String msg = GHMessages.RVMSGDatasource_failCreateRvmsgDatasourceSchemaExcep;
            getLOG().log(Level.SEVERE, msg, e);
            throw new ConfigException(msg, e);
        }

        return schema;
    }

    @Override
    public void startupDatasource() throws DatasourceException {
        getLOG().log(Level.INFO, "Starting RVMSGDatasource");
        try {
            // Startup fails as a whole if the controller cannot start. Its GHException is wrapped
            // with its cause.
            m_msgSubController.start();
        } catch (GHException e) {
            getLOG().log(Level.SEVERE, "Failed to start message subject controller", e);
            throw new DatasourceException(e);
        }
    }

    @Override
    public void shutdownDatasource() throws DatasourceException {
        getLOG().log(Level.INFO, "Stopping RVMSGDatasource");
        // No exception handling is needed here, since stop declares no GHException.
        m_msgSubController.stop();
    }
    /**
     * The subsource id is used only in log text. The data object is created with a null argument
     * and must be a DefaultDatasourceData, or the cast throws ClassCastException. If creation
     * fails, the error is logged, the message is dropped and nothing is propagated to the caller.
     */
    public void onCaptureMessage(String p_subSource, Message p_data) {
        getLOG().log(Level.FINE, "RVMSG captured message - Subsource: " + p_subSource + ", Data: " + p_data);

        try {
            IDatasourceData dataWrapper = getDatasourceDataFactory().createDatasourceData(null);
            ((DefaultDatasourceData) dataWrapper).setMessage(p_data);
            onData(dataWrapper);

        } catch (DatasourceSchemaException e) {
            getLOG().log(Level.SEVERE, "Failed to create IDatasourceData, subsource: " + p_subSource, e);
        }
    }

}
