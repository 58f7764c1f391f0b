package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceRaw;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.IDatasourceSchemaFactory;
import com.talnoro.ghviewer.api.ISubsourceRow;
import com.talnoro.ghviewer.plugins.hawk.HawkPluginException;
import com.talnoro.ghviewer.plugins.hawk.console.HawkMethodSubscriber;
import com.talnoro.ghviewer.plugins.hawk.detail.HawkEvent;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.throwable.GHException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Class to define structure and management of data for the plug-in
 */
public class BusinessWorksDatasource extends AbstractDatasource {
	//-------------------------------------
	// constants
	//--------------------------------------	
	//sub source keys
	private static final String SS_BWHOST = "host";
	private static final String SS_BWPROC = "proc";	
	private static final String SS_BWACTIVITY = "activity";
	//COUNTER
	private static final String COUNTER_HOST ="hostname";
	private static final String COUNTER_IP ="ipaddress";
	private static final String COUNTER_DOMAIN = "domain";
	private static final String COUNTER_NUM_PROC = "numproc";
	private static final String COUNTER_INSTANCE = "instancename";
	
	private static final String COUNTER_PROC = "processname";
	private static final String COUNTER_STARTER = "startername";
	
	private static final String COUNTER_ACTIVITY = "activity_class";
	private static final String COUNTER_ACT_NAME = "activityname";

	private static final String  COUNTER_CREATED = "created";
	private static final String  COUNTER_SUSPEND = "suspended";
	private static final String  COUNTER_SWAPPED = "swapped";
	private static final String  COUNTER_QUEUED = "queued";
	private static final String  COUNTER_ABORTED = "aborted";
	private static final String  COUNTER_COMPLETE = "completed";
	
	private static final String COUNTER_AVG_EXEC = "average_exec";
	private static final String COUNTER_AVG_ELAP = "average_elapsed";
	private static final String COUNTER_MIN_ELAP = "min_elapsed";
	private static final String COUNTER_MAX_ELAP = "max_elapsed";
	private static final String COUNTER_MIN_EXEC = "min_exec";
	private static final String COUNTER_MAX_EXEC = "max_exec";	
		
	private static final String COUNTER_ERRORS = "error_count";
	private static final String COUNTER_EXEC = "execution_time";
	private static final String COUNTER_EX_COUNT = "execution_count";
	private static final String COUNTER_ELAPSED = "elapsed_time";
	
	private static final String COUNTER_C_RATE = "creation_rate";
	private static final String COUNTER_RUNNING = "running";
	
	
	private static final String COUNTER_MICROAGENT_NAME = "microagent";
	private static final String COUNTER_TIME_NAME = "time";


	private HawkMethodSubscriber m_methodSubscriber;
	private HashMap<String,BusinessWorksDataLock> m_data;
	/* (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.AbstractDatasource#createSchema()
	 */
	public IDatasourceSchema createSchema() throws ConfigException {
		try
		{			
			IDatasourceSchemaFactory factory = getDatasourceSchemaFactory();
			
			// The schema is built with the host subsource, then proc and activity are added.
			// Counters are registered after this, since each addCounter names its subsource key.
			IDatasourceSchema schema = factory.createDatasourceSchema( SS_BWHOST, GHMessages.BusinessWorksDatasource_bizWorkHost, GHMessages.BusinessWorksDatasource_bizWorkHostDescript );
			schema.addSubSource( SS_BWPROC, GHMessages.BusinessWorksDatasource_bizWorkProcess, GHMessages.BusinessWorksDatasource_bizWorkProcessStatic );				
			schema.addSubSource( SS_BWACTIVITY, GHMessages.BusinessWorksDatasource_bizWorkAct, GHMessages.BusinessWorksDatasource_bizWorkActDescript);
		
			//Host
			X_addHostCounters(schema);
			
			//Process
			X_addProcessCounters(schema);
		
			//Activities
			X_addActivityCounters(schema);	
			
			return schema;
		}
		catch (DatasourceSchemaException e)
		{
			String msg = "Failed to create Business Works ProbeDatasource schema";
			getLOG().log(Level.SEVERE, msg, e );
			throw new ConfigException( msg, e );
		}
	}

	

	/**
	 * Method to look at returned data from the hawk agent events.
	 * @param stat 
	 */
	public void onData(IDatasourceRaw stat) {
		
		if( stat instanceof HawkEvent ) {
		
			HawkEvent event = (HawkEvent) stat;
			
			List<Message> updates = new Vector<Message>();
			
			Message msg = new DefaultMessage();
			
			updates.add(msg);
			// The list is seeded with one empty message before appendCounterData. The list that
			// call returns replaces the local one, and each element of it becomes a separate body
			// below.
			updates = event.getMethod().getReturn().appendCounterData(updates, event.getData().getData(), event.getAgent().getUniqueName());
		    
			Object []updateMsgs = updates.toArray();
			Message agentMessage=null;
			
			Date msgTime = new Date();
			String microAgentName = event.getData().getSource().getName();
			
			// Every body from one event shares msgTime and the same agent details, and each body
			// causes its own onHawkData call.
			for( Object updateMsg : updateMsgs ){
				Message body = new DefaultMessage();
				body.add(new MessageField(COUNTER_TIME_NAME, msgTime));
				
				//add the details for the agent to the message so that they can be accessed later
				agentMessage = event.getAgent().createBasicMessageInfo();				
				body.add(new MessageField("hawkAgent", agentMessage, NativeTypes.MESSAGE.getType()));
				((Message)updateMsg).add(new MessageField(COUNTER_MICROAGENT_NAME, microAgentName));
				// The child name must equal the method name passed to onHawkData as the subsource
				// key, or the getChild lookup there returns nothing.
				body.add(new MessageField(event.getMethod().getName(), updateMsg, NativeTypes.MESSAGE.getType()));
				onHawkData(event.getMethod().getName(), body); 
				
			}
		
		} else {
			/* Delegate to superclass. May not be necessary. */
			super.onData(stat);
		}
		
	}
	
	/**
	 * This method takes hawk data and transforms it into an IDatasourceData object
	 * The Hawk datasource is used to gather data in chunks from the various methods on 
	 * the monitored probe and once all the data has been gained the data gets process into a singular data object
	 * which is then passed on to the datasource manager
	 * @param p_subSource String
	 * @param p_data Message
	 */
	public void onHawkData(String p_subSource, Message p_data) {
		
		//To test the completeness of data, a map is created from all the data. When every parts of the data comes in, the map is persumed as complete and
		//can then be flushed out of the slot.
		String monitoredProcessName = (String) ((DefaultMessage)p_data.getChild(p_subSource).getValue()).getChild(COUNTER_MICROAGENT_NAME).getValue();
		
		// One BusinessWorksDataLock is kept per microagent name. It is created when that name
		// first arrives, and later parts for the same name gather in the same lock until it is
		// reset.
		if( m_data.get( monitoredProcessName ) == null ) {
			m_data.put( monitoredProcessName, new BusinessWorksDataLock() );
		}

		// Add the new data.
		m_data.get( monitoredProcessName ).addData( p_subSource, p_data );
		
		
		Message allData = m_data.get( monitoredProcessName ).getData( );
		
		// getData stays null until the lock holds every part it waits for. Until then the parts
		// already stored stay in the lock and nothing is published.
		if( allData == null ) {
			return; // Some data is missing. 
		}
		
		try {
	
			Date now = new Date(); // Where should this time come from - the probe or the local clock?
			
			IDatasourceData d = getDatasourceDataFactory().createDatasourceData( now );
			
			//get host data (may be multiple instances running)			
			ISubsourceRow hostRow = d.createSubsourceRow( SS_BWHOST );			
			
			//traverse the message data, add all host data needed
			DefaultMessage agent =  (DefaultMessage) p_data.getChild("hawkAgent").getValue();	
			// allData is the merged set of parts, while "hawkAgent" is read from p_data, which is
			// only the part that completed the set. Every part therefore carries its own agent
			// details.
			DefaultMessage numProc = (DefaultMessage) allData.getChild("GetProcessCount").getValue();   
			
			//other counters needed, these are to process the data and need to be assigned fields	
			DefaultMessage process = null;
			DefaultMessage starter = null;
			DefaultMessage activities = null;
			
			//fill up necessary host fields
			hostRow.addValue( COUNTER_HOST,(String) agent.getChild("agentname").getValue());
			hostRow.addValue( COUNTER_IP,(String) agent.getChild("hostIP").getValue());
			hostRow.addValue( COUNTER_DOMAIN,(String) agent.getChild("hawkdomain").getValue());
			// The process count, creation rate and running values are cast to Integer and all
			// other numbers to Long. A value of any other type throws inside the try, and the
			// whole update for this microagent is logged and dropped.
			hostRow.addValue( COUNTER_NUM_PROC,((Integer)numProc.getChild("hTotalRunningProcesses").getValue()).intValue());
			// The instance name is the microagent name, which is also the m_data key.
			hostRow.addValue(COUNTER_INSTANCE, monitoredProcessName);
			
			//get ProcessStarter data - as this can be attached to a process
			int starterSize = ((DefaultMessage)allData.getChild("GetProcessStarters").getValue()).size();
			ISubsourceRow  sr = null;
			
			
			//get process data (again may be multiple process data)
			//get number of process definitions to loop through
			//match starters to definitions by the starter Process Definition
			//and then process them into a sub source row
			int processSize = ((DefaultMessage)allData.getChild("GetProcessDefinitions").getValue()).size();
			for(int i =0; i< processSize; i++)
			{
				process = (DefaultMessage)((DefaultMessage)allData.getChild("GetProcessDefinitions").getValue()).get(i).getValue();				
				sr = d.createSubsourceRow( SS_BWPROC );
								
				//add the fields all the process stats
				sr.addValue(COUNTER_PROC, (String)process.getChild("hName").getValue());	
				sr.addValue(COUNTER_CREATED, ((Long)process.getChild("hCreated").getValue()).longValue());
				sr.addValue(COUNTER_SUSPEND, ((Long)process.getChild("hSuspended").getValue()).longValue());
				sr.addValue(COUNTER_SWAPPED, ((Long)process.getChild("hSwapped").getValue()).longValue());
				sr.addValue(COUNTER_QUEUED, ((Long)process.getChild("hQueued").getValue()).longValue());
				sr.addValue(COUNTER_ABORTED, ((Long)process.getChild("hAborted").getValue()).longValue());
				sr.addValue(COUNTER_COMPLETE, ((Long)process.getChild("hCompleted").getValue()).longValue());
								
				sr.addValue(COUNTER_AVG_EXEC, ((Long)process.getChild("hAverageExecution").getValue()).longValue());
				sr.addValue(COUNTER_AVG_ELAP, ((Long)process.getChild("hAverageElapsed").getValue()).longValue());
				
				sr.addValue(COUNTER_MIN_ELAP, ((Long)process.getChild("hMinElapsed").getValue()).longValue());
				sr.addValue(COUNTER_MAX_ELAP, ((Long)process.getChild("hMaxElapsed").getValue()).longValue());
				
				sr.addValue(COUNTER_MIN_EXEC, ((Long)process.getChild("hMinExecution").getValue()).longValue());	
				sr.addValue(COUNTER_MAX_EXEC, ((Long)process.getChild("hMaxExecution").getValue()).longValue());	
				
				
				
				//match starters to processes
				for(int y =0; y< starterSize; y++)
				{
					starter = (DefaultMessage)((DefaultMessage)allData.getChild("GetProcessStarters").getValue()).get(y).getValue();
					
					// A starter belongs to a process when its hProcessDef equals the process
					// hName. A process with no matching starter gets a row without startername,
					// creation_rate or running.
					if(starter.getChild("hProcessDef").getValue().equals(process.getChild("hName").getValue()))
					{
						sr.addValue(COUNTER_STARTER, (String)starter.getChild("hName").getValue());	
						sr.addValue(COUNTER_C_RATE, ((Integer) starter.getChild("hCreationRate").getValue()).intValue());
						sr.addValue(COUNTER_RUNNING, ((Integer)starter.getChild("hRunning").getValue()).intValue());
					}
				}
			}
			
			
			//get activity data (again may be multiple activity data)
			//get number of activities to loop through			
			int actSize = ((DefaultMessage)allData.getChild("GetActivities").getValue()).size();
			for(int z =0; z< actSize; z++)
			{				
				activities = (DefaultMessage)((DefaultMessage)allData.getChild("GetActivities").getValue()).get(z).getValue();				
				sr = d.createSubsourceRow( SS_BWACTIVITY );	
				//fill up activity fields
				sr.addValue(COUNTER_PROC, (String)activities.getChild("hProcessDefName").getValue());	
				sr.addValue(COUNTER_ACTIVITY, (String)activities.getChild("hActivityClass").getValue());
				sr.addValue(COUNTER_ACT_NAME, (String)activities.getChild("hName").getValue());
				sr.addValue(COUNTER_ERRORS, ((Long)activities.getChild("hErrorCount").getValue()).longValue());
				sr.addValue(COUNTER_EX_COUNT, ((Long)activities.getChild("hExecutionCount").getValue()).longValue());
				sr.addValue(COUNTER_EXEC, ((Long)activities.getChild("hExecutionTime").getValue()).longValue());
				sr.addValue(COUNTER_ELAPSED, ((Long)activities.getChild("hElapsedTime").getValue()).longValue());
				
				sr.addValue(COUNTER_MIN_ELAP, ((Long)activities.getChild("hMinElapsedTime").getValue()).longValue());
				sr.addValue(COUNTER_MAX_ELAP, ((Long)activities.getChild("hMaxElapsedTime").getValue()).longValue());
				
				sr.addValue(COUNTER_MIN_EXEC, ((Long)activities.getChild("hMinExecutionTime").getValue()).longValue());
				sr.addValue(COUNTER_MAX_EXEC, ((Long)activities.getChild("hMaxExecutionTime").getValue()).longValue());
				
				// For activities, the most recent execution and elapsed times are written under
				// the average_exec and average_elapsed keys.
				sr.addValue(COUNTER_AVG_EXEC, ((Long)activities.getChild("hMostRecentExecutionTime").getValue()).longValue());
				sr.addValue(COUNTER_AVG_ELAP, ((Long)activities.getChild("hMostRecentElapsedTime").getValue()).longValue());
				
			}
		
			// Push the data out - all or none.
			super.onData( d );
			
			// The reset runs only after super.onData returns. If any step above throws, the catch
			// below only logs, and the gathered parts stay in the lock for the next arrival.
			m_data.get(monitoredProcessName).reset(); 
		
		} catch( Exception e ) {
			getLOG().log(Level.SEVERE, "Failed to create IDatasourceData for BusinessWorksDatasource", e );
		}
		
	}
	

	

	/* (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasource#prepareDatasource(com.talnoro.config.Config)
	 */
	public void prepareDatasource(Config config) throws ConfigException {
		/* Test for missing data, then set defaults if missing */
		if( config.getChild( "hawkConsole" ) == null )
		{
			// With no "hawkConsole" child, m_methodSubscriber and m_data stay null.
			// startupDatasource, shutdownDatasource and onHawkData dereference them, so they need
			// a config that has this child.
			return;
		}
		
		m_methodSubscriber = new HawkMethodSubscriber(this);		
		m_data = new HashMap<String, BusinessWorksDataLock>();
		
		try
		{	
			//Modify the configuration structure to match' what the hawk console requires
			//flatten the information into one part, so the console can understand the data
			X_modifyConfigStructure(config);
			m_methodSubscriber.initialise(config, false);			
		}
		catch (Exception e)
		{
			// Only the cause's message is carried into the ConfigException, not the exception
			// itself.
			throw new ConfigException( "Failed to initialise the Hawk Method Subscriber - " + e.getMessage() );
		}
	}

	/* (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasource#shutdownDatasource()
	 */
	public void shutdownDatasource() throws DatasourceException {
		getLOG().log(Level.FINE, "Stopping Business Works Statistics Subscriber..." );
		// A config without "hawkConsole" (the probe's default) prepares no subscriber.
		if (m_methodSubscriber != null)
			m_methodSubscriber.stopHawkConsole();
		getLOG().log(Level.FINE, "Stopped Business Works Statistics Subscriber." );
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.talnoro.ghviewer.api.IDatasource#startupDatasource()
	 */
	public void startupDatasource() throws DatasourceException {
		
		getLOG().log(Level.FINE, "Starting Business Works Statistics Subscriber..." );
		
		try {
			if (m_methodSubscriber != null)
				m_methodSubscriber.startHawkConsole();
		}
		catch(HawkPluginException hpe)
		{
			throw new DatasourceException(hpe);
		}
		
		getLOG().log(Level.FINE, "Business Works Statistics Subscriber running" );
		
	}
	

	//-------------------------------------
	//	Methods to help with the creation of the schema
	//	for the plug-in. Helps weed away the messy join method chains.
	//	Trailing arguments of addCounter are type, size and display flags.
	//-------------------------------------
	/**
	 * Add all the counters relating to "activities"
	 * @param schema- basic schema structure with active sources in place
	 * @throws DatasourceSchemaException
	 */
	private void X_addActivityCounters( IDatasourceSchema schema ) throws DatasourceSchemaException {
		
		// String counters use type 4 with size 256, and numeric ones type 1 with size 0. Counter
		// keys must match the keys written by addValue in onHawkData.
		schema.addCounter(SS_BWACTIVITY, COUNTER_ACT_NAME,  GHMessages.BusinessWorksDatasource_actName, GHMessages.BusinessWorksDatasource_actNameDescript, 4, 256, 1669);
		schema.addCounter(SS_BWACTIVITY, COUNTER_PROC, GHMessages.BusinessWorksDatasource_parentProcessName, GHMessages.BusinessWorksDatasource_parentProcessNameDescript, 4, 256, 1669);
		schema.addCounter(SS_BWACTIVITY, COUNTER_ACTIVITY, GHMessages.BusinessWorksDatasource_actClass, GHMessages.BusinessWorksDatasource_actClassDescript, 4, 256, 1669);
			
		schema.addCounter(SS_BWACTIVITY, COUNTER_EX_COUNT,  GHMessages.BusinessWorksDatasource_execuCount, GHMessages.BusinessWorksDatasource_execuCountDescript, 1, 0, 302);
		schema.addCounter(SS_BWACTIVITY, COUNTER_ERRORS,  GHMessages.BusinessWorksDatasource_errorCount, GHMessages.BusinessWorksDatasource_errorCountDescript, 1, 0, 302);

		schema.addCounter(SS_BWACTIVITY, COUNTER_ELAPSED,  GHMessages.BusinessWorksDatasource_elapsedTime, GHMessages.BusinessWorksDatasource_elapsedTimeDescript, 1, 0, 302);
		schema.addCounter(SS_BWACTIVITY, COUNTER_EXEC,  GHMessages.BusinessWorksDatasource_execuTime, GHMessages.BusinessWorksDatasource_execuTimeDescript, 1, 0, 302);
		
		schema.addCounter(SS_BWACTIVITY, COUNTER_MIN_ELAP, GHMessages.BusinessWorksDatasource_minElapsed, GHMessages.BusinessWorksDatasource_minElapsedDescript, 1, 0, 302);
		schema.addCounter(SS_BWACTIVITY, COUNTER_MAX_ELAP, GHMessages.BusinessWorksDatasource_maxElapsed, GHMessages.BusinessWorksDatasource_maxElapsedDescript, 1, 0, 302);
		
		schema.addCounter(SS_BWACTIVITY, COUNTER_MIN_EXEC, GHMessages.BusinessWorksDatasource_minExecut, GHMessages.BusinessWorksDatasource_minExecutDescript, 1, 0, 302);
		schema.addCounter(SS_BWACTIVITY, COUNTER_MAX_EXEC, GHMessages.BusinessWorksDatasource_maxExecut, GHMessages.BusinessWorksDatasource_maxExecutDescript, 1, 0, 302);

		schema.addCounter(SS_BWACTIVITY, COUNTER_AVG_EXEC, GHMessages.BusinessWorksDatasource_avgExeTime, GHMessages.BusinessWorksDatasource_avgExeTimeDescript, 1, 0, 302);
		schema.addCounter(SS_BWACTIVITY, COUNTER_AVG_ELAP, GHMessages.BusinessWorksDatasource_avgElapsedTime, GHMessages.BusinessWorksDatasource_avgElapsedTimeDescript, 1, 0, 302);
	
	}
	
	/**
	 * Add all the host level statistics counters
	 * @param schema- basic schema structure with active sources in place
	 * @throws DatasourceSchemaException
	 */
	private void X_addHostCounters( IDatasourceSchema schema ) throws DatasourceSchemaException
	{		
		schema.addCounter(SS_BWHOST, COUNTER_HOST,  GHMessages.BusinessWorksDatasource_hostname, GHMessages.BusinessWorksDatasource_hostnameDescript, 4, 256, 1669);
		schema.addCounter(SS_BWHOST, COUNTER_INSTANCE,  GHMessages.BusinessWorksDatasource_instName, GHMessages.BusinessWorksDatasource_instNameDescript, 4, 256, 1669);
		
		schema.addCounter(SS_BWHOST, COUNTER_IP,  GHMessages.BusinessWorksDatasource_hostIpAddress, GHMessages.BusinessWorksDatasource_hostIpAddressDescript, 4, 256, 1669);
		schema.addCounter(SS_BWHOST, COUNTER_DOMAIN,  GHMessages.BusinessWorksDatasource_domain, GHMessages.BusinessWorksDatasource_domainDescript, 4, 256, 1669);
		schema.addCounter(SS_BWHOST, COUNTER_NUM_PROC,  GHMessages.BusinessWorksDatasource_runningProcNumber, GHMessages.BusinessWorksDatasource_runningProcNumberDescript, 1, 0, 14);

	}	

/**
 * Add all the individual counters on a per process level
 * @param schema- basic schema structure with active sources in place
 * @throws DatasourceSchemaException
 */
private void X_addProcessCounters( IDatasourceSchema schema ) throws DatasourceSchemaException {
			
			schema.addCounter(SS_BWPROC, COUNTER_PROC,  GHMessages.BusinessWorksDatasource_processName, GHMessages.BusinessWorksDatasource_processNameDescript, 4, 256, 1669);	
			schema.addCounter(SS_BWPROC, COUNTER_STARTER,  GHMessages.BusinessWorksDatasource_starterName, GHMessages.BusinessWorksDatasource_starterProcName, 4, 256, 1164);
	
			schema.addCounter(SS_BWPROC, COUNTER_CREATED, GHMessages.BusinessWorksDatasource_numberCreated, GHMessages.BusinessWorksDatasource_numberInstanceCreated, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_SUSPEND, GHMessages.BusinessWorksDatasource_numberSuspend, GHMessages.BusinessWorksDatasource_numberInstanceSuspend, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_SWAPPED, GHMessages.BusinessWorksDatasource_numberSwap, GHMessages.BusinessWorksDatasource_numberInstanceSwap, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_QUEUED, GHMessages.BusinessWorksDatasource_numberQueued, GHMessages.BusinessWorksDatasource_numberInstanceQueued, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_ABORTED, GHMessages.BusinessWorksDatasource_numberAborted, GHMessages.BusinessWorksDatasource_numberInstanceAborted, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_COMPLETE, GHMessages.BusinessWorksDatasource_numberCompleted, GHMessages.BusinessWorksDatasource_numberInstanceCompleted, 1, 0, 302);
			
			schema.addCounter(SS_BWPROC, COUNTER_AVG_EXEC, GHMessages.BusinessWorksDatasource_avgExecuTime, GHMessages.BusinessWorksDatasource_avgExecuTimeDescript, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_AVG_ELAP, GHMessages.BusinessWorksDatasource_avgElapTime, GHMessages.BusinessWorksDatasource_avgElapTimeDecript, 1, 0, 302);
		
			schema.addCounter(SS_BWPROC, COUNTER_MIN_ELAP, GHMessages.BusinessWorksDatasource_minElapTime, GHMessages.BusinessWorksDatasource_minElapTimeDescript, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_MAX_ELAP, GHMessages.BusinessWorksDatasource_maxElapTime, GHMessages.BusinessWorksDatasource_maxElapTimeDescript, 1, 0, 302);
			
			schema.addCounter(SS_BWPROC, COUNTER_MIN_EXEC, GHMessages.BusinessWorksDatasource_minExecuTime, GHMessages.BusinessWorksDatasource_minExecuTimeDescript, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_MAX_EXEC, GHMessages.BusinessWorksDatasource_maxExecuTime, GHMessages.BusinessWorksDatasource_maxExecuTimeDescript, 1, 0, 302);
					
			schema.addCounter(SS_BWPROC, COUNTER_C_RATE, GHMessages.BusinessWorksDatasource_procCreatRate, GHMessages.BusinessWorksDatasource_procCreatRateDescript, 1, 0, 302);
			schema.addCounter(SS_BWPROC, COUNTER_RUNNING, GHMessages.BusinessWorksDatasource_procRunning, GHMessages.BusinessWorksDatasource_procRunningDescipt, 1, 0, 302);
			
			
	}
	
	
	/**
	 * Method used to tidy up the hierachical structuring of the data from the config
	 * this method allows the data to be navigated/found easier at a later stage in the plugin
	 * @param config
	 * @throws GHException
	 */
	private void X_modifyConfigStructure(Config config) throws GHException {
		
		SimpleXMLConfig normalised;
		
		List<Config> microAgentList;
		
		List<Config> microAgents;
		Config console;
		
		Config agentParent;
		
		List<Config> agents;
		Config microAgentParent;
		Config tempAgent;		
		Config tempMicroAgent;
		
		Iterator<Config> microAgentsIterator;
		Iterator<Config> agentsIterator;
		
		try
		{						
			console = config.getChild( "hawkConsole" );
			agentParent = config.getChild( "hawkConsole" ).getChild("group");
			
			agents = agentParent.getChildrenCalled("agent");
			agentsIterator = agents.iterator();
			microAgentList = new ArrayList<Config>();
			
			while(agentsIterator.hasNext())
			{
				//get agent parent 				
				tempAgent = agentsIterator.next();
				// A missing isSelected counts as selected, for agents and microagents alike.
				// Microagents under an unselected agent are skipped even if they are themselves
				// selected.
				if(tempAgent.getBoolean("isSelected", true) == true)
				{	//if the agent is enabled and selected	
					microAgentParent = tempAgent.getChild("microAgents");
					microAgents = microAgentParent.getChildrenCalled("microAgent");
					microAgentsIterator = microAgents.iterator();
					while(microAgentsIterator.hasNext())
					{
						tempMicroAgent = microAgentsIterator.next();
						if(tempMicroAgent.getBoolean("isSelected", true) == true)
						microAgentList.add(tempMicroAgent);
					}
				}								
			}
			
			//Create a new configration, 
			//it will all the selected microagents under a singular heading
			normalised = new SimpleXMLConfig("normalisedMicroAgents");
			
			for(Config microAgent : microAgentList)
			{
				normalised.addChild(microAgent);
			}
			
			//add the normalised configuration to the hawk console namespace
			console.addChild(normalised);			
			
			//remove the following groups as our plugin doesnt need them		
			console.removeChild(console.getChild( "group" ));
			//remove the agent information
			console.removeChild(console.getChild( "agentInfos" ));
			
		}
		catch(NullPointerException ne)
		{
			// Any NullPointerException in the block lands here, for example when "group" or an
			// agent's "microAgents" is absent. GHException is raised only if
			// "normalisedMicroAgents" has not yet been added; otherwise the exception is swallowed
			// and the method returns normally.
			if( config.getChild( "hawkConsole" ) != null)
			{
				if( config.getChild( "hawkConsole" ).getChild( "normalisedMicroAgents" ) == null)
				{
					throw new GHException("Configuration contains zero Business Works Instances.");
				}
			}
		}
		
	}

	

}
