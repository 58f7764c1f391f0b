/*
 * Runs Hawk data collection as a flex data source. prepareDatasource builds a HawkMethodSubscriber
 * and initialises it from the config, startupDatasource starts its console and shutdownDatasource
 * stops it, so prepare must run before the other two. Incoming raw data counts as relevant only
 * when it is a HawkEvent. Writing is handed to a HawkFlexOnDataWriter made once in the
 * constructor. A HawkPluginException from startup or initialisation is wrapped in a
 * ConfigException or DatasourceException.
 */
package com.talnoro.ghviewer.plugins.hawk;

import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.IDatasourceRaw;
import com.talnoro.ghviewer.plugins.flex.datasource.FlexDataSource;
import com.talnoro.ghviewer.plugins.flex.datasource.FlexOnDataWriter;
import com.talnoro.ghviewer.plugins.hawk.console.HawkMethodSubscriber;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

public class HawkDatasource extends FlexDataSource {

    /** Standard definition of the class logger. */
    public static final Logger LOG = Logger.getLogger(HawkDatasource.class.getName());

    /* Define the type of data-source, i.e., the one this viewer plugin will handle. */
    static final String FLEX_TYPE = "Hawk"; //$NON-NLS-1$

    /* Define some attribute IDs used later in the implementation. */
    public static final String SS_AGENT   = "hawkAgent"; //$NON-NLS-1$

    /**
     * The friendly name is the same text as the flex type, which HawkFlexOnDataWriter also uses to
     * fetch its stored type.
     */
    private static final String FRIENDLY_NAME  = FLEX_TYPE;

    /* Define the classes/objects needed by this class/object. */
    private final FlexOnDataWriter m_flexOnDataWriter;
    private HawkMethodSubscriber m_methodSubscriber;

    /**
     * Creates a new empty {@link HawkDatasource} object.
     */
    public HawkDatasource() {
        super(FLEX_TYPE, SS_AGENT, FRIENDLY_NAME);

        m_flexOnDataWriter = new HawkFlexOnDataWriter();
    }

    @Override
    public void prepareDatasource(Config config) throws ConfigException {
        // A new subscriber is made on every call and replaces any earlier one; it is given this
        // data source.
        m_methodSubscriber = new HawkMethodSubscriber(this);

        try {
            m_methodSubscriber.initialise(config, false);
        }
        catch (HawkPluginException e) {
            throw new ConfigException("Failed to initialise the Hawk Method Subscriber", e); //$NON-NLS-1$
        }
    }

    @Override
    public void startupDatasource() throws DatasourceException {
        try {
            getLOG().log(Level.FINE, "Starting Hawk Method Subscriber..."); //$NON-NLS-1$
            m_methodSubscriber.startHawkConsole();
            getLOG().log(Level.FINE, "Hawk Method Subscriber running"); 
        }
        catch (HawkPluginException e) {
            throw new DatasourceException(e);
        }
    }
        
    @Override
    public void shutdownDatasource() throws DatasourceException {
        getLOG().log(Level.FINE, "Stopping Hawk Method Subscriber..."); //$NON-NLS-1$
        // There is no catch here, so a HawkPluginException thrown while stopping reaches the
        // caller unwrapped.
        m_methodSubscriber.stopHawkConsole();
        getLOG().log(Level.FINE, "Hawk Method Subscriber stopped"); //$NON-NLS-1$
    }

    @Override
    public boolean relevantData(IDatasourceRaw data) {
        // HawkFlexOnDataWriter.write casts its input to HawkEvent, so only data that passes this
        // test suits it.
        return data instanceof HawkEvent;
    }

    @Override
    public FlexOnDataWriter getFlexOnDataWriter() {
        return m_flexOnDataWriter;
    }
}
