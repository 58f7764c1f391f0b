/*
 * Models one Hawk microagent method as a node in a tree of details, holding its return parameter,
 * a grouping of arguments and a grouping of agents that decides where the method is subscribed. It
 * is built either from a saved Config or from a MethodDescriptor reported by an agent, and
 * saveState writes the same "method" element back for restoreState to read. createMethodInvocation
 * starts the data flow for one agent. Async methods subscribe and get results through the
 * SubscriptionHandler callbacks, while other methods are polled by one shared Timer that invokes
 * the method on each registered agent. Both paths wrap each result in a HawkEvent and pass it to
 * the datasource listener, and the filter methods decide which child nodes a view sees and in what
 * order.
 */
package com.talnoro.ghviewer.plugins.hawk.detail;

import COM.TIBCO.hawk.console.hawkeye.AgentManager;
import COM.TIBCO.hawk.talon.CompositeDataDescriptor;
import COM.TIBCO.hawk.talon.DataDescriptor;
import COM.TIBCO.hawk.talon.DataElement;
import COM.TIBCO.hawk.talon.MethodDescriptor;
import COM.TIBCO.hawk.talon.MethodInvocation;
import COM.TIBCO.hawk.talon.MethodSubscription;
import COM.TIBCO.hawk.talon.MicroAgentData;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;
import COM.TIBCO.hawk.talon.Subscription;
import COM.TIBCO.hawk.talon.SubscriptionHandler;
import COM.TIBCO.hawk.talon.TabularDataDescriptor;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.IDatasourceListener;
import com.talnoro.ghviewer.plugins.hawk.HawkAgentInfo;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.nls.GHMessages;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A Hawk method detail
 *
 */
public class HawkDetailMethod extends HawkDetailBasic implements SubscriptionHandler
{
    /**
     * Timer task run once per sample interval; for each registered agent it invokes the shared
     * MethodInvocation through the stored AgentManager and forwards the result as a HawkEvent.
     */
    private final class InvokeMethodScheduler extends TimerTask
    {
        @Override
        public void run()
        {
            // The iterator walks a snapshot of the copy-on-write list, so agents added or removed
            // by X_createInvokeCall during a tick neither throw nor change the current pass.
            Iterator<InvokeDetail> iter = m_invokeDetails.iterator();
            
            while (iter.hasNext())
            {
                InvokeDetail invokeDetail = iter.next();
                // Catching per agent keeps one failing agent from skipping the rest of the tick;
                // an exception escaping run would also end the Timer thread and stop every later
                // tick.
                try
                {
                	X_processData(new HawkEvent( invokeDetail.hawkAgentInfo, m_agentManager.invoke( invokeDetail.microAgentID, m_invokeMethod), HawkDetailMethod.this ));
                }
                catch (Exception e)
                {
                    Logger.getLogger(HawkDetailMethod.class.getName()).log(Level.SEVERE, getDebugContext( invokeDetail ), e);
                }
            }
        }
    }
    /**
     * Pairs the microagent to invoke with the agent info that is put on each resulting HawkEvent
     * and shown in log messages.
     */
    private final static class InvokeDetail
    {
        private final HawkAgentInfo hawkAgentInfo;
        private final MicroAgentID microAgentID;

        public InvokeDetail( MicroAgentID p_agentId, HawkAgentInfo p_agentInfo )
        {
            this.microAgentID = p_agentId;
            this.hawkAgentInfo = p_agentInfo; 
        }
    }

    private static final String CONFIG_AGENT_REFERENCES = "agentReferences"; //$NON-NLS-1$
    public static final String CONFIG_ARGUMENTS = "arguments"; //$NON-NLS-1$
    public static final String CONFIG_IS_ASYNC = "isAsync"; //$NON-NLS-1$
    public static final String CONFIG_METHOD = "method"; //$NON-NLS-1$

    public static final String CONFIG_RETURNS = "returns"; //$NON-NLS-1$

    public static final String CONFIG_SUBSCRIBE_MODE = "subscribeMode"; //$NON-NLS-1$
    /**
     * Taken from the first manager passed to X_createInvokeCall and reset by cancelInvocations;
     * the timer task reads it on every tick.
     */
    private AgentManager m_agentManager;
    private final HawkDetailGrouping<HawkDetailParam> m_arguments;

    private HawkDetailGrouping<HawkDetailAgentInfo> m_grpRefAgents;

    private final boolean m_isAsync;
    /**
     * Copy-on-write because the timer thread iterates it while X_createInvokeCall and
     * cancelInvocations change it from other threads.
     */
    private final Collection<InvokeDetail> m_invokeDetails = new CopyOnWriteArrayList<InvokeDetail>();
    /**
     * Built once from the arguments of the first non-async invocation and then reused for every
     * agent, so later argument values do not reach it.
     */
    private MethodInvocation m_invokeMethod;

    private Timer m_invokeTimer;
    private HawkDetailParam m_returnParameter;

    /**
     * Period in milliseconds between timed invocations, 15 000 by default; it is read only when
     * the timer is first scheduled.
     */
    private long m_sampleInterval = 15 * 1000;
    private MethodSubscribeMode m_subscribeMode;
    private IDatasourceListener m_listener;
    
    public HawkDetailMethod(HawkDetailBasic p_parent, Config p_config )
    {
        this( null, p_parent, p_config );
    }
    
    /**
     * Create a new method detail based on a Config
     *
     * @param p_parent
     *            the detail parent
     * @param p_config
     *            the config from which to retrieve data
     */
    public HawkDetailMethod( IDatasourceListener listener, HawkDetailBasic p_parent, Config p_config )
    {
        super(p_parent, p_config);
        m_arguments = new HawkDetailGrouping<HawkDetailParam>(this,  CONFIG_ARGUMENTS, GHMessages.HawkDetailMethod_mthodArgument1); 
        // A config without an isAsync entry yields an async method.
        m_isAsync = p_config.getBoolean( CONFIG_IS_ASYNC, true );
        m_listener = listener;
        // X_createGroupings sets the default mode, which also creates m_grpRefAgents; restoreState
        // then replaces the mode from the config and fills that grouping.
        X_createGroupings();
        restoreState(p_config);
    }

    /**
     * Create a new method detail with the supplied MethodDescriptor
     *
     * @param p_parent
     *            The detail parent
     * @param p_descriptor
     *            The method descriptor to base this detail on
     */
    public HawkDetailMethod(HawkDetailBasic p_parent, MethodDescriptor p_descriptor)
    {
        super(p_parent, p_descriptor.getName(), p_descriptor.getDescription());

        m_arguments = new HawkDetailGrouping<HawkDetailParam>(this, CONFIG_ARGUMENTS, GHMessages.HawkDetailMethod_mthodArgument2 );
        m_isAsync = p_descriptor.isAsync();
        X_createGroupings();
        // Fills the arguments and return parameter from the descriptor and marks the detail as
        // validated.
        setFromDescriptor(p_descriptor);
    }

    @Override
    public void applySelectionToAllChildren(boolean p_selectionState, int p_filter)
    {
        // Selection only descends into the return parameter; arguments and agent groupings are not
        // selected.
        if ( !doesFilterApply( p_filter ) || m_returnParameter == null )
        {
            return;
        }

        m_returnParameter.applySelectionToAllChildren(p_selectionState, p_filter);
    }

    @Override
    public void applySelectionToCheckedCounters(boolean p_selection)
    {
        if ( m_returnParameter != null )
            m_returnParameter.applySelectionToCheckedCounters(p_selection);
    }

    /**
     * Create an invocation for this method on a given hawk agent, either through a subscription (async methods)
     * or through a timed invocation (non-async methods)
     * @throws HawkPluginException
     */
    public void createMethodInvocation(MicroAgentID p_microAgentId, HawkAgentInfo p_monitored, AgentManager p_manager ) throws HawkPluginException
    {
        // Argument elements are built from the argument grouping in order; a failure in any of
        // them propagates as HawkPluginException before any subscription or timer is created.
        DataElement[] args = X_createArguments();

        if (m_isAsync)
        {
            MethodSubscription invocation = new MethodSubscription(getName(), args);
            X_createSubscribeCall(p_microAgentId, invocation, p_monitored, p_manager );
        }
        else
        {
            X_createInvokeCall(p_microAgentId, args, p_monitored, p_manager );
        }
    }

    @Override
    public boolean doesFilterApply(int p_filter)
    {
        // Flag 8 rejects async methods and flag 16 rejects non-async ones, so a filter with both
        // set rejects every method.
        if ( isFilterFlagsSet( p_filter, 8 ) && isAsync() )
            return false;

        if ( isFilterFlagsSet( p_filter, 16 ) && !isAsync() )
            return false;
        
        // Flag 4 rejects a method that has no return parameter.
        if ( isFilterFlagsSet( p_filter, 4 ) && m_returnParameter == null )
            return false;

        boolean returnPasses = true;

        // Unless flag 1024 is set, a method with a return parameter passes only when that
        // parameter passes the same filter; a method with no return parameter passes once none of
        // the rejecting flags hit.
        if ( m_returnParameter != null && !isFilterFlagsSet( p_filter, 1024 ) )
            returnPasses = m_returnParameter.doesFilterApply(p_filter);

        return returnPasses;
    }

    @Override
    public Object get(int p_index, int p_filter)
    {
        int pos = 0;

        // Positions: return parameter at 0, then the arguments and the agent grouping each take
        // the next index only when shown. Example: no arguments and a shown agent grouping put the
        // agent grouping at index 1. With the return node hidden every index yields null.
        if ( X_shouldShowReturnNode(p_filter))
        {
            if ( p_index == pos )
                return m_returnParameter;

            if ( X_shouldShowGroupingNode(p_filter, m_arguments, 2048, false) )
            {
                if ( p_index == ++pos)
                    return m_arguments;
            }

            if ( X_shouldShowGroupingNode(p_filter, m_grpRefAgents, 4096, false) )
            {
                if ( p_index == ++pos)
                    return m_grpRefAgents;
            }
        }

        return null;
    }

    @Override
    public Config saveState(int p_filter)
    {
        // The base class may return null, in which case nothing method-specific is written.
        Config config = super.saveState(p_filter);

        if (config != null)
        {
            config.setName( CONFIG_METHOD );

            config.set( CONFIG_IS_ASYNC, m_isAsync); 
            // Stored as text so restoreState can map it back through
            // MethodSubscribeMode.getModeFromText.
            config.set( CONFIG_SUBSCRIBE_MODE, m_subscribeMode.getModeText());

            // Writes the "returns" child first, then "arguments" and "agentReferences", the last
            // two only when their grouping is not empty.
            X_getCounterConfigs(config, p_filter);
    
            X_getGroupingConfig(config, p_filter, CONFIG_ARGUMENTS, m_arguments);
            X_getGroupingConfig(config, p_filter, CONFIG_AGENT_REFERENCES, m_grpRefAgents);
        }

        return config;
    }

    /**
     * Obtains the return parameter node for this method
     *
     * @return The method return parameter
     */
    public HawkDetailParam getReturn()
    {
        return m_returnParameter;
    }

    @Override
    public String getDetailTypeName()
    {
        return CONFIG_METHOD;
    }

    @Override
    public int getNumOfChildren(int p_filter)
    {
        int numChildren = 0;
        // Must agree with get and indexOf: without a visible return node the method reports no
        // children, even when arguments or agents exist.
        if ( !X_shouldShowReturnNode(p_filter))
        {
            return numChildren;
        }

        ++numChildren; // the return parameter

        if ( X_shouldShowGroupingNode(p_filter, m_arguments, 2048, false) )
        {
            ++numChildren;
        }

        if ( X_shouldShowGroupingNode(p_filter, m_grpRefAgents, 4096, false) )
        {
            ++numChildren;
        }

        return numChildren;
    }

    @Override
    public int indexOf(Object p_child, int p_filter)
    {
        // A child that is not found yields the last position reached, which is 0 when the return
        // node is hidden.
        int pos = 0;

        if ( X_shouldShowReturnNode(p_filter))
        {
            if ( p_child == m_returnParameter )
                return pos;

            if ( X_shouldShowGroupingNode(p_filter, m_arguments, 2048, false) )
            {
                ++pos;
                if ( p_child == m_arguments )
                    return pos;
            }

            if ( X_shouldShowGroupingNode(p_filter, m_grpRefAgents, 4096, true) )
            {
                ++pos;
                if ( p_child == m_grpRefAgents )
                    return pos;
            }
        }

        return pos;
    }

    /**
     * Returns whether this method is async or not
     *
     * @return true if it is, false otherwise
     */
    public boolean isAsync()
    {
        return m_isAsync;
    }

    @Override
    public boolean matches(HawkDetailBasic other)
    {
        // Two methods match when the base details match, the async flags are equal and the
        // argument groupings match; return parameters and agent groupings are not compared.
        if (other instanceof HawkDetailMethod)
        {
            HawkDetailMethod methodDetail = (HawkDetailMethod)other;

            if (super.matches(other) && m_isAsync == methodDetail.m_isAsync &&
                m_arguments.matches(methodDetail.m_arguments))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Merges this method with another. This amalgamates existing configs with the new profiles returned
     * from the agent.
     */
    public void merge(HawkDetailMethod p_mergeDetail)
    {
        super.merge( p_mergeDetail );

        // Without its own return parameter, this detail copies the other one by saving it
        // unfiltered (filter 0) and rebuilding it from that config with this method as parent;
        // otherwise the existing one is merged in place. A null incoming return parameter leaves
        // this one unchanged.
        if ( m_returnParameter == null && p_mergeDetail.m_returnParameter != null )
        {
            // create an entire new counter (no previous one existed)
            Config paramConfig = p_mergeDetail.m_returnParameter.saveState(0);
            m_returnParameter = (HawkDetailParam)HawkDetailFactory.createDetailFromConfig( this, paramConfig );
        }
        else if (p_mergeDetail.m_returnParameter != null)
        {
            m_returnParameter.merge( p_mergeDetail.m_returnParameter );
        }
    }

    // @see COM.TIBCO.hawk.talon.SubscriptionHandler#onData
    public void onData(Subscription p_sub, MicroAgentData p_microData)
    {
        try
        {
            // The handback is the HawkAgentInfo passed as the last argument of subscribe in
            // X_createSubscribeCall, so the cast matches what was registered.
            X_processData(new HawkEvent( (HawkAgentInfo)p_sub.getHandback(), p_microData, this ));
        }
        catch (Exception e)
        {
            Logger.getLogger(HawkDetailMethod.class.getName()).log(Level.SEVERE, getDebugContext( p_sub ), e);
        }
    }

    // @see COM.TIBCO.hawk.talon.SubscriptionHandler#onError
    public void onError(Subscription p_sub, MicroAgentException e)
    {
        // Errors and terminations are only logged; the subscription and this detail's state are
        // left as they are.
        Logger.getLogger(HawkDetailMethod.class.getName()).log(Level.SEVERE, getDebugContext( p_sub ) + " SubscriptionHandler::onError", e); //$NON-NLS-1$
    }

    // @see COM.TIBCO.hawk.talon.SubscriptionHandler#onErrorCleared
    public void onErrorCleared(Subscription p_sub)
    {
        Logger.getLogger(HawkDetailMethod.class.getName()).log(Level.WARNING, getDebugContext( p_sub ) + " SubscriptionHandler::onErrorCleared"); //$NON-NLS-1$
    }

    // @see COM.TIBCO.hawk.talon.SubscriptionHandler#onTermination
    public void onTermination(Subscription p_sub, MicroAgentException e)
    {
        Logger.getLogger(HawkDetailMethod.class.getName()).log(Level.SEVERE, getDebugContext( p_sub ) + " SubscriptionHandler::onTermination", e); //$NON-NLS-1$
    }

    @Override
    protected void setChildrenState(int p_state, int p_filter)
    {
        // Uses the same visibility test as the child list, so a hidden return parameter keeps its
        // state.
        if ( X_shouldShowReturnNode(p_filter))
        {
            m_returnParameter.setStateAndChildren(p_state, p_filter );
        }
    }

    private String getDebugContext(InvokeDetail invokeDetail)
    {
        // Log prefix of the form [agent][method] for timed invocations.
        return "[" + invokeDetail.hawkAgentInfo.getAgentName() + "][" + getName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private String getDebugContext(Subscription p_sub) {
        // The same [agent][method] prefix, read from the subscription itself for async callbacks.
        return "[" + p_sub.getMicroAgentID().getAgent().getName() + "][" + p_sub.getMethodSubscription().getMethodName() + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    private void restoreState( Config p_config )
    {
        // The mode is set first because setSubscribeMode replaces m_grpRefAgents, which the agent
        // restore below then fills.
        setSubscribeMode(MethodSubscribeMode.getModeFromText(p_config.getString( CONFIG_SUBSCRIBE_MODE )));

        X_retrieveArguments(p_config.getChild( CONFIG_ARGUMENTS ));
        X_retrieveReturns(p_config.getChild(CONFIG_RETURNS));
        X_retrieveAgentGroupings( p_config.getChild(CONFIG_AGENT_REFERENCES), m_grpRefAgents);
    }

    /**
     * Fill this method detail with parameter detail from the model obtained from the server
     *
     * @param p_methodDescriptor The model command
     */
    private void setFromDescriptor(MethodDescriptor p_methodDescriptor)
    {
        // mark this detail as validated
        setIsValidated(true);

        // Clearing first keeps a repeated descriptor from appending duplicate arguments;
        // descriptors the factory turns into null are skipped.
        m_arguments.clear();
        DataDescriptor[] paramDescriptors = p_methodDescriptor.getArgumentDescriptors();
        if (paramDescriptors != null)
        {
            for (DataDescriptor descriptor : paramDescriptors)
            {
            	HawkDetailParam paramDetail = HawkDetailFactory.createDetailFromDescriptor(this, descriptor);
                if (paramDetail != null)
                {
                    paramDetail.setIsArgument(true);
                    paramDetail.setIndex(true);
                    m_arguments.add(paramDetail);
                }
            }
        }

        // The factory can return null, leaving no return parameter, which the filter and child
        // methods treat as a method with no return node.
        m_returnParameter = HawkDetailFactory.createDetailFromDescriptor(this, p_methodDescriptor.getReturnDescriptor());
    }

    /**
     * Stops the timed invocations of this method on every agent; the console that was passed in
     * for them has been shut down.
     */
    public void cancelInvocations()
    {
        // Cancelling and nulling the timer lets a later non-async createMethodInvocation schedule
        // a fresh one; dropping the manager makes that call adopt the manager it is given.
        if (m_invokeTimer != null)
        {
            m_invokeTimer.cancel();
            m_invokeTimer = null;
        }
        m_invokeDetails.clear();
        m_agentManager = null;
    }

    /**
     * Set the invocation sample interval
     *
     * @param p_interval
     *            The time lapse between method invocations of this method
     */
    public void setSampleInterval(long p_interval)
    {
        // Only takes effect if called before X_createInvokeCall first creates the timer, since the
        // timer keeps the period it was scheduled with.
        m_sampleInterval = p_interval;
    }

    /**
     * Set the method subscription mode
     *
     * @param p_mode
     *            The mode this method subscription will follow
     */
    public void setSubscribeMode(MethodSubscribeMode p_mode)
    {
        m_subscribeMode = p_mode;

        // The first call creates the grouping; later calls build a new grouping from the previous
        // one, with a label naming the new mode.
        if ( m_grpRefAgents == null )
        {
            m_grpRefAgents = new HawkDetailGrouping<HawkDetailAgentInfo>(this,
                    "Agents - " + p_mode.toString(), //$NON-NLS-1$
                    GHMessages.HawkDetailMethod_agentReferencingThisMethod);
        }
        else
        {
            m_grpRefAgents = new HawkDetailGrouping<HawkDetailAgentInfo>( m_grpRefAgents, "Agents - " + p_mode.toString()); //$NON-NLS-1$
        }
    }

    /**
     * Determine if this methods mode requires invocation by subscription on the supplied agent. This will
     * look at the supplied agent and determine if it's contained in the internal agent-group that this method
     * maintains in the GUI.
     *
     * @param p_agentInfo
     *            The hawk agent to perform the check on
     * @return true if this methods mode requires invocation on the supplied agent, false otherwise
     */
    public boolean shouldSubscribeToAgent(HawkAgentInfo p_agentInfo)
    {
        // The default mode subscribes on every agent without looking at the grouping.
        if (m_subscribeMode == MethodSubscribeMode.DEFAULT_MODE )
            return true;

        boolean agentInGroup = false;

        Iterator<HawkDetailAgentInfo> iter = m_grpRefAgents.getChildren().iterator();
        while (iter.hasNext())
        {
        	HawkDetailAgentInfo agentInfo = iter.next();
            if ( agentInfo.matches(p_agentInfo) )
            {
                agentInGroup = true;
                break;
            }
        }

        // Mode index 1 subscribes everywhere except on listed agents, index 2 only on listed
        // agents; any other index subscribes nowhere. Example: mode 2 with an empty grouping
        // returns false for every agent.
        switch (m_subscribeMode.getModeIndex())
        {
            case 1:
                return !agentInGroup;

            case 2:
                return agentInGroup;
        }

        return false;
    }

    private void X_addAgentToGroup( HawkDetailAgentInfo p_agentInfo, HawkDetailGrouping<HawkDetailAgentInfo> p_agentGroup )
    {
        // An agent matching an existing member is not added, so a config that lists the same agent
        // twice yields one entry.
        boolean found = false;

        Iterator<HawkDetailAgentInfo> iter = p_agentGroup.getChildren().iterator();

        while (iter.hasNext())
        {
        	HawkDetailAgentInfo detail = iter.next();
            if ( p_agentInfo.matches(detail))
            {
                found = true;
                break;
            }
        }

        if ( !found )
        {
            p_agentGroup.add( p_agentInfo );
        }
    }

    private DataElement[] X_createArguments() throws HawkPluginException
    {
        // The array size equals the grouping size and positions follow iteration order, so the
        // call receives the arguments in grouping order; zero arguments give an empty array.
        int numArgs = m_arguments.size();
        DataElement[] args = new DataElement[numArgs];

        int argPos = 0;

        Iterator<HawkDetailParam> itr = m_arguments.getChildren().iterator();
        while ( itr.hasNext() )
        {
        	HawkDetailParam detail = itr.next();
            args[argPos] = detail.createDataElement();
            ++argPos;
        }

        return args;
    }

    private void X_createGroupings()
    {
        m_arguments.setIndex(true);
        // Creates the agent grouping through the default mode so later code can rely on it being
        // present.
        setSubscribeMode(MethodSubscribeMode.DEFAULT_MODE);
    }

    private void X_createInvokeCall(MicroAgentID p_microId, DataElement[] p_args, HawkAgentInfo p_monitored, AgentManager p_manager ) throws HawkPluginException
    {
        // called for non-async methods

        // create the main invocation method
        if (m_invokeMethod == null)
        {
            m_invokeMethod = new MethodInvocation(getName(), p_args);
            if (m_invokeMethod == null)
            {
                throw new HawkPluginException( "Failed to create invocation method: " + getName() ); //$NON-NLS-1$
            }
        }

        // Only the first manager is kept; managers passed in later are ignored until
        // cancelInvocations clears it.
        if ( m_agentManager == null )
        {
            m_agentManager = p_manager;
        }

        // An agent that expired and is alive again replaces its earlier entry, so it is invoked
        // once per tick.
        for (InvokeDetail invokeDetail : m_invokeDetails)
        {
            if (invokeDetail.hawkAgentInfo.getUniqueName().equals(p_monitored.getUniqueName()))
                m_invokeDetails.remove(invokeDetail);
        }
        // The new entry is added after any earlier entry with the same unique name is removed, so
        // each agent appears once in the list.
        m_invokeDetails.add(new InvokeDetail( p_microId, p_monitored));

        // The timer is created once for all agents; its first tick runs at once (delay 0), then
        // every m_sampleInterval milliseconds.
        if (m_invokeTimer == null)
        {
            m_invokeTimer = new Timer();
            m_invokeTimer.schedule(new InvokeMethodScheduler(), 0, m_sampleInterval);
        }
    }

    private void X_createSubscribeCall(MicroAgentID p_microId, MethodSubscription p_methodSubscription,
            HawkAgentInfo p_monitored, AgentManager p_agentManager ) throws HawkPluginException
    {
        try
        {
            // The monitored agent info goes in as the handback that onData later reads back from
            // the subscription; a refusal is rethrown with method and agent names.
            p_agentManager.subscribe(p_microId, p_methodSubscription, this, p_monitored );
        }
        catch (MicroAgentException e)
        {
            throw new HawkPluginException("Failed to create subscription method: " + getName() + ", agent: " + p_monitored.getUniqueName() + " , reason: " + e.getMessage() ); //$NON-NLS-1$
        }
    }

    private void X_getCounterConfigs(Config p_config, int p_filter)
    {
        if ( m_returnParameter == null )
            return;

        // The returns element is added even when the parameter saves nothing, so it can be written
        // empty.
        Config returnConfigGroup = new SimpleXMLConfig(CONFIG_RETURNS);

	    Config returnConfig = m_returnParameter.saveState(p_filter);
	    if (returnConfig!= null)
	    {
            returnConfigGroup.addChild(returnConfig);
	    }

        p_config.addChild(returnConfigGroup);
    }

    private void X_getGroupingConfig(Config p_config, int p_filter, String p_configName, HawkDetailGrouping<? extends HawkDetailBasic> p_group)
    {
        // An empty grouping writes no element, and on restore the missing child reaches the null
        // checks in the retrieve methods and leaves the grouping empty.
        if ( p_group.size() > 0)
        {
            Config groupConfig = new SimpleXMLConfig(p_configName);

            Iterator<? extends HawkDetailBasic> iter = p_group.getChildren().iterator();

            while (iter.hasNext())
            {
            	HawkDetailBasic detail = iter.next();
                Config arg = detail.saveState(p_filter);

                if (arg != null)
                    groupConfig.addChild(arg);
            }
            
            p_config.addChild(groupConfig);
        }
    }

    /**
     * Both the subscription path and the timer path end here, handing each event to the listener.
     */
    private void X_processData(HawkEvent event) throws Exception {
    	m_listener.onData(event);
    }


    /**
     * Reads and internally stores the agent information locked in this methods prereq groupings
     */
    private void X_retrieveAgentGroupings(Config p_config, HawkDetailGrouping<HawkDetailAgentInfo> p_agentGroup)
    {
        // Cleared first so restoring replaces the agents rather than appending to them.
        p_agentGroup.clear();

        if ( p_config != null)
        {
            Iterator<Config> children = p_config.getChildren().iterator();

            while ( children.hasNext() )
            {
                Config config = children.next();
                // Agent details are created with the grouping, not this method, as parent, and
                // then go through the duplicate check.
                HawkDetailAgentInfo detail = (HawkDetailAgentInfo)HawkDetailFactory.createDetailFromConfig(p_agentGroup, config);

                if (detail != null)
                {
                    X_addAgentToGroup( detail, p_agentGroup );
                }
            }
        }
    }

    private void X_retrieveArguments(Config p_config)
    {
        m_arguments.clear();

        if (p_config != null)
        {
            Iterator<Config> children = p_config.getChildren().iterator();

            while (children.hasNext())
            {
                Config config = children.next();
                // Each restored argument gets the same argument and index flags that
                // setFromDescriptor sets, so both construction paths yield alike arguments.
                HawkDetailParam detail = (HawkDetailParam)HawkDetailFactory.createDetailFromConfig(this, config);
                if (detail != null)
                {
                    detail.setIsArgument(true);
                    detail.setIndex(true);
                    m_arguments.add(detail);
                }
            }
        }
    }

    private void X_retrieveReturns(Config p_config)
    {
        // Only the first child of "returns" is used; a missing element or no children leaves the
        // method without a return parameter.
        m_returnParameter = null;

        if (p_config != null)
        {
            Iterator<Config> children = p_config.getChildren().iterator();
            Config returnParamConfig = children.hasNext() ? children.next() : null;
            if ( returnParamConfig != null)
            {
                m_returnParameter = (HawkDetailParam)HawkDetailFactory.createDetailFromConfig(this, returnParamConfig);
            }
        }
    }

    /**
     * An empty grouping returns p_showIfEmpty whatever the filter; otherwise it is shown when its
     * hide flag is clear and the grouping passes the filter.
     */
    private boolean X_shouldShowGroupingNode(int p_filter, HawkDetailGrouping<?> p_group, int p_hideFilter, boolean p_showIfEmpty)
    {
        if ( p_group.size() == 0 )
            return p_showIfEmpty;

        if ( !isFilterFlagsSet(p_filter, p_hideFilter) &&
                p_group.doesFilterApply(p_filter) )
            return true;

        return false;
    }

    private boolean X_shouldShowReturnNode(int p_filter)
    {
        // The return node is shown only when it exists, flag 1024 is clear and the parameter
        // passes the filter; every child method depends on this test.
        if (m_returnParameter != null && !isFilterFlagsSet( p_filter, 1024 ) &&
                m_returnParameter.doesFilterApply(p_filter))
            return true;

        return false;
    }

    /**
     * Determines whether the method returns at least one numeric (non-index) value that can be plotted
     */
    static public boolean isPlotable(MethodDescriptor methodDescriptor)
    {
        // Tabular is tested before composite because a tabular descriptor is also used as a
        // composite one below. Example: a table indexed by a "name" column with one numeric value
        // column gives true; if the only numeric column is an index, it gives false.
        DataDescriptor data = methodDescriptor.getReturnDescriptor();
        if(data instanceof TabularDataDescriptor)
        {
            Collection<String> indexes = Arrays.asList(((TabularDataDescriptor)data).getIndexNames());
            CompositeDataDescriptor cdata= (CompositeDataDescriptor) data;
            for(DataDescriptor nest : cdata.getElementDescriptors())
            {
                if(!indexes.contains(nest.getName()) && isNumber(nest.getType()))
                {
                    return true;
                }
            }
            return false;
        }
        else if(data instanceof CompositeDataDescriptor)
        {
            // For a composite descriptor any numeric element is enough, since there are no index
            // columns to exclude.
            CompositeDataDescriptor cdata= (CompositeDataDescriptor) data;
            for(DataDescriptor nest : cdata.getElementDescriptors())
            {
                if(isNumber(nest.getType()))
                {
                    return true;
                }
            }
            return false;
        }
        else if(data != null)
        {
            // A plain descriptor is plotable when its own type is numeric; a null return
            // descriptor gives false.
            return isNumber(data.getType());
        }
        return false;
    }
    
    public static boolean isNumber(String className)
    {
        try
        {
            // The type name is loaded through the plugin bundle's class loader;
            // "java.lang.Integer" is a Number and gives true, "java.lang.String" gives false, and
            // a name that cannot be loaded gives false.
            Class<?> clazz = Activator.getDefault().getBundle().loadClass(className);
            return Number.class.isAssignableFrom(clazz);
        }
        catch (ClassNotFoundException e)
        {
            return false;    
        }
    }
    

    @Override
    public String toString()
    {
    	// Async methods get an " (ASYNC)" suffix on their name.
    	if ( isAsync() )
    		return getName() + " (ASYNC)";
    	else
    		return getName();
    }
}
