package com.talnoro.ghviewer.plugins.rvdq;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.tibco.rv.TibcoRVTransportTemplate;
import com.talnoro.config.Config;
import com.talnoro.config.ConfigException;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.AlertLevelEnum;
import com.talnoro.ghviewer.api.CounterUtils;
import com.talnoro.ghviewer.api.DatasourceException;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceData;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.talnoro.ghviewer.api.unit.UnitConstants;
import com.talnoro.ghviewer.utils.HostnameResolver;
import com.talnoro.ghviewer.utils.rv.SessionInfo;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.PairValue;
import com.talnoro.utils.throwable.GHException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
public class RVDQDatasource extends AbstractDatasource implements TransportListener
{
  // Private final fields.
  private final HashMap m_sessions = new HashMap();
  private final HashMap m_transports = new HashMap();
  private final HashMap m_dqGroups = new HashMap();
  private final Pattern m_replyPattern;
  private final Pattern m_subjPattern;

  // Private statics.
  private static final String LISTENER_TEMPLATE;
  private static final String TRANSPORT_TEMPLATE;
  private static TransportTemplate m_transTemplate;

  // Private members.
  private int m_updatePeriod;
  private Timer m_timer;
  private Config m_config;
  private static HostnameResolver m_dns = HostnameResolver.getInstance();


  // Private constants.
  private static final String STATUS_PREFIX = "_RVCMQ.WORKER_STATUS.";
  private static final String STATUS_SUBJ = "_RVCMQ.WORKER_STATUS.>";
  private static final String ACCEPTED_SUBJ = "_RVCMQ.TASK_ACCEPTED.>";
  private static final String COMPLETED_SUBJ = "_RVCMQ.TASK_COMPLETED.>";
  private static final String REJECTED_SUBJ = "_RVCMQ.TASK_REJECTED.>";

  // Public constants.
  public static final String DQ_NAME = "dqname";
  private static final String SS_DQGROUP = "dqgroup";
  private static final String SS_DQMEMBER = "dqmember";


  static
  {
    LISTENER_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><SubscriberProperties subject=\"%1\"/>";
    TRANSPORT_TEMPLATE = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><_c service=\"%1\" network=\"%2\" daemon=\"%3\"/>";
  }


  // *****
  // Public methods.
  // *****

  /**
   * Construct a RVDQDatasource.
   */
  public RVDQDatasource()
  {
    super();
    m_replyPattern = Pattern.compile("_INBOX\\.(.*?)\\.(.*?)");
    m_subjPattern = Pattern.compile("_RVCMQ\\.(.*?)\\.(.*)");
  }

  // *****
  // Override methods for AbstractDatasource.
  // *****

  /**
   * Create the schema that this datasource will build messages from.
   * 
   * @return An instance of the raw message schema.
   * @throws ConfigException
   */
  @Override
  public IDatasourceSchema createSchema() throws ConfigException
  {
    try
    {
      IDatasourceSchema sch = getDatasourceSchemaFactory().createDatasourceSchema(SS_DQGROUP, GHMessages.RVDQDatasource_rvDistributedQueueGroupData, GHMessages.RVDQDatasource_provideDataForDqMembers);
      sch.addSubSource(SS_DQMEMBER, GHMessages.RVDQDatasource_rvDistributedQueueMemberData, GHMessages.RVDQDatasource_provideDataForRvDqMembers);
      ICounter dqname = sch.addCounter(SS_DQGROUP, "dqname", GHMessages.RVDQDatasource_dqName, GHMessages.RVDQDatasource_distributedQueueGroupName, 4, 100, 1); //$NON-NLS-1$
      ICounter group = sch.addCounter(SS_DQGROUP, "grp", GHMessages.RVDQDatasource_groupId1, GHMessages.RVDQDatasource_groupId2, 4, 30, 1); //$NON-NLS-1$
      ICounter haddr = sch.addCounter(SS_DQGROUP, "hostIP", GHMessages.RVDQDatasource_hostAddr, GHMessages.RVDQDatasource_hostIpAddress, 4, 20, UnitConstants.UNIT_IP_ADDRESS); //$NON-NLS-1$
      ICounter hname = sch.addCounter(SS_DQGROUP, "hostname", GHMessages.RVDQDatasource_hostname1, GHMessages.RVDQDatasource_hostname2, 4, 50, UnitConstants.UNIT_HOST); //$NON-NLS-1$
      ICounter acc = sch.addCounter(SS_DQGROUP, "accepted", GHMessages.RVDQDatasource_acceptedTasks, GHMessages.RVDQDatasource_NumberOfAcceptedTasks, 0); //$NON-NLS-1$
      ICounter compl = sch.addCounter(SS_DQGROUP, "completed", GHMessages.RVDQDatasource_completedTasks, GHMessages.RVDQDatasource_NumberOfCompletedTasks, 0); //$NON-NLS-1$
      ICounter rej = sch.addCounter(SS_DQGROUP, "rejected", GHMessages.RVDQDatasource_rejectedTasks, GHMessages.RVDQDatasource_numberOfRejectedTasks, 0); //$NON-NLS-1$
      ICounter tag = sch.addCounter(SS_DQMEMBER, "memberTag", GHMessages.RVDQDatasource_memberTag, GHMessages.RVDQDatasource_dqMemberTag, 4, 20, 1); //$NON-NLS-1$
      ICounter memb = sch.addCounter(SS_DQMEMBER, "memberId", GHMessages.RVDQDatasource_memberId, GHMessages.RVDQDatasource_dqMemberId, 4, 100); //$NON-NLS-1$
      // The host and task counters are the same ICounter objects on both sub-sources. The field
      // names written by addDQGroup and addDQWorker must match these counter names.
      sch.addCounter(SS_DQMEMBER, haddr); //$NON-NLS-1$
      sch.addCounter(SS_DQMEMBER, hname); //$NON-NLS-1$
      ICounter type = sch.addCounter(SS_DQMEMBER, "type", GHMessages.RVDQDatasource_memberType, GHMessages.RVDQDatasource_memberTypeWorkerScheduler, 4, 10); //$NON-NLS-1$
      ICounter weight = sch.addCounter(SS_DQMEMBER, "weight", GHMessages.RVDQDatasource_workerWeight1, GHMessages.RVDQDatasource_workerWeight2, 0); //$NON-NLS-1$
      ICounter maxTasks = sch.addCounter(SS_DQMEMBER, "maxTasks", GHMessages.RVDQDatasource_workerMaxTasks1, GHMessages.RVDQDatasource_workerMaxTasks2, 0); //$NON-NLS-1$
      sch.addCounter(SS_DQMEMBER, acc); //$NON-NLS-1$
      sch.addCounter(SS_DQMEMBER, compl); //$NON-NLS-1$
      sch.addCounter(SS_DQMEMBER, rej); //$NON-NLS-1$

      ICounter[] ctrs = new ICounter[] { dqname, tag, group, type, weight, maxTasks, haddr, hname, memb };
      CounterUtils.addAttribute(4, ctrs);
      ctrs = new ICounter[] { acc, compl, rej };
      CounterUtils.addAttribute(258, ctrs);
      ctrs = new ICounter[] { haddr, group, dqname };
      CounterUtils.addAttribute(128, ctrs);
      return sch;
    }
    catch (DatasourceSchemaException dsc)
    {
      String msg = "Failed to create schema for RVDQDatasource";
      this.getLOG().log(Level.SEVERE, msg, dsc);
      throw new ConfigException(msg, dsc);
    }
  }


  @Override
  public void prepareDatasource(Config config) throws ConfigException
  {
    // Only the config is stored here; sessions and updatePeriod are read at startup.
    m_config = config;
  }


  /**
   * Parse the "sessions" portion of the configuration in to a list of
   * SessionInfo objects.
   */
  private void createSessionList()
  {
    Iterator sessions = m_config.getChildren().iterator();
    while (sessions.hasNext())
    {
      Config cfg = (Config) sessions.next();
      String service = cfg.getString("service");
      String network = cfg.getString("network");
      String daemon = cfg.getString("daemon");
      String group = cfg.getString("group");

      SessionInfo sess = new SessionInfo(group, service, network, daemon);
      // Sessions are grouped by their "group" value in config order. The first session of each
      // group is the one listened on.
      if (!m_sessions.containsKey(group))
      {
        ArrayList ls = new ArrayList();
        ls.add(sess);
        m_sessions.put(group, ls);
      }
      else
      {
        ArrayList ls = (ArrayList) m_sessions.get(group);
        ls.add(sess);
      }
    }
  }


  /**
   * Create the listeners required to gather the data requests by this
   * datasource.
   * 
   * @throws DatasourceException
   */
  private void X_createListenersFromConfig() throws DatasourceException
  {
    // Only the head session of each group is used, and it is removed from the list, so each group
    // listens through one session and a later call would move to the next one. Groups with an
    // empty list are skipped.
    Iterator it = m_sessions.values().iterator();
    while (it.hasNext())
    {
      ArrayList ls = (ArrayList) it.next();
      if (!ls.isEmpty())
      {
        SessionInfo si = (SessionInfo) ls.get(0);
        X_createListener(si, STATUS_SUBJ);
        X_createListener(si, ACCEPTED_SUBJ);
        X_createListener(si, COMPLETED_SUBJ);
        X_createListener(si, REJECTED_SUBJ);
        ls.remove(0);
      }
    }
  }


  /**
   * Create a single listener given a rv session and a subject to listen on.
   * This method will attempt to find an existing transport for the rv session
   * and if one cannot be found one will be created and used to create the
   * listener.
   * 
   * @param sess
   *          The rv session information.
   * @param subj
   *          The subject the listener is listening to.
   * @throws DatasourceException
   */
  private void X_createListener(SessionInfo sess, String subj) throws DatasourceException
  {
    // Transports are looked up by SessionInfo through its equals and hashCode, so the four
    // subjects of one session share one transport. A transport is stored only after a listener has
    // been added to it.
    Transport trans = (Transport) m_transports.get(sess);
    try
    {
      // Create the transport if required.
      if (trans == null)
      {
        // Build an XML document for the configuration.
        String tmp = TRANSPORT_TEMPLATE;
        // replaceFirst treats '$' and '\' in the replacement specially, so service, network and
        // daemon values must not contain them. A null value throws.
        tmp = tmp.replaceFirst("%1", sess.getService());
        tmp = tmp.replaceFirst("%2", sess.getNetwork());
        tmp = tmp.replaceFirst("%3", sess.getDaemon());
        SimpleXMLConfig cfg = new SimpleXMLConfig();
        cfg.setFromXMLString(tmp);

        // Create the transport.
        trans = m_transTemplate.create(cfg);
        trans.setID(sess.getId());
        trans.setDisplayName(sess.getId());
      }

      // Check that the transport is available.
      if (!trans.isAvailable())
      {
        throw new ConfigException("Transport is not available - " + trans.getAvailabilityError());
      }

      // Build an XML document for the configuration.
      String tmp = LISTENER_TEMPLATE.replaceFirst("%1", subj);
      SimpleXMLConfig cfg = new SimpleXMLConfig();
      cfg.setFromXMLString(tmp);

      // Create the message listener.
      trans.addMessageListener(null, this, cfg, null);
      m_transports.put(sess, trans);
      this.getLOG().log(Level.FINE, "Created listener subject: " + subj + " session: " + sess);
    }
    catch (GHException ghe)
    {
      if (trans != null)
      {
        trans.delete();
      }
      throw new DatasourceException("Failed to create the RV transport/listener: " + sess, ghe);
    }
  }


  /**
   * Start using this datasource.
   */
  @Override
  public void startupDatasource() throws DatasourceException
  {
    m_transTemplate = new TibcoRVTransportTemplate();
    if (m_transTemplate == null)
    {
      throw new DatasourceException("The RV plug-in for A3 is not available");
    }

    // This must come first: it parses the sessions and reads updatePeriod, which the listeners and
    // the timer depend on.
    X_initialiseDatasource();
    X_createListenersFromConfig();
    m_timer = new Timer();
    // The task runs once after the period and each run schedules the next. The period is in
    // seconds; the default of 10 gives 10000 ms.
    m_timer.schedule(new SendUpdates(), m_updatePeriod * 1000);
    this.getLOG().log(Level.INFO, "Update period is " + m_updatePeriod + " secs");
  }


  /**
   * Stop using the datasource.
   */
  @Override
  public void shutdownDatasource() throws DatasourceException
  {
    Iterator it = m_transports.values().iterator();
    while (it.hasNext())
    {
      Transport trans = (Transport) it.next();
      trans.delete();
    }

    // Cancelling the timer stops further update runs; the transports above are deleted first.
    if (m_timer != null)
    {
      m_timer.cancel();
    }
    m_timer = null;
  }


  /**
   * Destroy the datasource.
   */
  @Override
  public void destroy()
  {
    // No work required
  }


  // *****
  // Override methods for TransportListener.
  // *****

  /**
   * Called by the A3 transport when a message is received on a subscriber for
   * this transport.
   * 
   * @param event
   *          The transport event carrying the message.
   */
  @Override
  public synchronized void onMessage(TransportEvent event)
  {
    // This runs under the datasource monitor, which the update timer also holds while building
    // updates, so group and member state is not read part way through a change.
    A3Message msg = event.getMessage();
    try
    {
      Message hdr = msg.getHeader();
      Message body = msg.getBody();

      String replySubj = hdr.get("replySubject").getValue().toString();
      String subj = hdr.get("subject").getValue().toString();

      // The subject's first group is lazy, so it stops at the first dot after the prefix:
      // "_RVCMQ.WORKER_STATUS.a.b" gives "WORKER_STATUS" and "a.b". matches() must consume the
      // whole reply subject, so "_INBOX.A.B.C" gives "A" and "B.C". A message failing either match
      // is dropped without logging.
      Matcher subjMatcher = m_subjPattern.matcher(subj);
      Matcher replyMatcher = m_replyPattern.matcher(replySubj);
      if (!subjMatcher.matches() || !replyMatcher.matches())
      {
        return;
      }

      if (subjMatcher.group(1).equals("WORKER_STATUS"))
      {
        // A worker status with an empty body is taken as that worker shutting down. Any other body
        // is read as tasks and weight.
        if (body.isEmpty())
        {
          processWorkerShutdown(event, subjMatcher, replyMatcher);
        }
        else
        {
          processWorkerStatusMsg(event, subjMatcher, replyMatcher);
        }
      }
      else if (subjMatcher.group(1).startsWith("TASK_"))
      {
        processTaskStatusMsg(event, subjMatcher, replyMatcher);
      }
    }
    catch (Exception ex)
    {
      // Any exception while processing, such as a body field of an unexpected type, ends here. It
      // is logged and raised as a HIGH alert instead of reaching the transport.
      this.getLOG().log(Level.SEVERE, "Failed to process RVDQ advisory message: " + msg, ex);
      onAlert(AlertLevelEnum.HIGH, "Failed to process RVDQ advisory message");
    }
  }


  /**
   * Process a task status message from the RVCMQ API.
   * 
   * @param event
   *          The A3 transport event.
   * @param subjMatcher
   *          The subject matcher.
   * @param replyMatcher
   *          The reply subject pattern matcher.
   */
  protected void processTaskStatusMsg(TransportEvent event, Matcher subjMatcher, Matcher replyMatcher)
  {
    String group = event.getTransportID();
    String dqName = subjMatcher.group(2);
    // The member ID is both reply-subject parts joined with a dot; only the first part holds the
    // host.
    String id = replyMatcher.group(1) + "." + replyMatcher.group(2);
    String hostIP = decodeHostIP(replyMatcher.group(1));

    // Groups are keyed by transport ID followed by DQ name, so the same DQ name seen through
    // different RV groups is tracked separately. A task message for an unknown group or member
    // creates it with tasks and weight of -1 until a status message supplies them.
    DQGroup dqGroup = (DQGroup) m_dqGroups.get(group + dqName);
    if (dqGroup != null)
    {
      DQMember worker = dqGroup.getWorker(id);
      if (worker != null)
      {
        // Update telemetry.
        if (subjMatcher.group(1).equals("TASK_ACCEPTED"))
        {
          worker.addAccepted();
          dqGroup.getScheduler().addAccepted();
        }
        else if (subjMatcher.group(1).equals("TASK_COMPLETED"))
        {
          worker.addCompleted();
          dqGroup.getScheduler().addCompleted();
        }
        else if (subjMatcher.group(1).equals("TASK_REJECTED"))
        {
          worker.addRejected();
          dqGroup.getScheduler().addRejected();
        }
        dqGroup.setUpdated(worker);
      }
      else
      {
        worker = new DQMember(id, hostIP);
        dqGroup.addWorker(worker);
        dqGroup.setUpdated(worker);
        if (this.getLOG().isLoggable(Level.FINER))
        {
          this.getLOG().log(Level.FINER, "Found new DQ worker: " + worker);
        }
      }
    }
    else
    {
      dqGroup = new DQGroup(dqName, group);
      m_dqGroups.put(group + dqName, dqGroup);
      DQMember worker = new DQMember(id, hostIP);
      dqGroup.addWorker(worker);
      if (this.getLOG().isLoggable(Level.FINER))
      {
        this.getLOG().log(Level.FINER, "Found new DQ group: " + dqName);
        this.getLOG().log(Level.FINER, "Found new worker: " + worker);
      }
      dqGroup.setUpdated(worker);
    }
  }


  /**
   * Process a worker status message from the RVCMQ API.
   * 
   * @param event
   *          The A3 transport event.
   * @param subjMatcher
   *          The subject matcher.
   * @param replyMatcher
   *          The reply subject pattern matcher.
   */
  protected void processWorkerStatusMsg(TransportEvent event, Matcher subjMatcher, Matcher replyMatcher)
  {
    A3Message msg = event.getMessage(); // Get the message.
    Message body = msg.getBody();

    String group = event.getTransportID(); // Workout sub source.
    String dqName = subjMatcher.group(2);
    String hostIP = decodeHostIP(replyMatcher.group(1));
    String id = replyMatcher.group(1) + "." + replyMatcher.group(2);
    // Body field 0 is the task count and field 1 is the weight. Both must be Long, otherwise the
    // cast throws and onMessage logs and alerts.
    long tasks = ((Long) ((MessageField) body.get(0)).getValue()).longValue();
    long weight = ((Long) ((MessageField) body.get(1)).getValue()).longValue();

    DQGroup dqGroup = (DQGroup) m_dqGroups.get(group + dqName);
    if (dqGroup == null)
    {
      dqGroup = new DQGroup(dqName, group);
      m_dqGroups.put(group + dqName, dqGroup);
      DQMember worker = new DQMember(id, hostIP, tasks, weight);
      dqGroup.addWorker(worker);
      dqGroup.setUpdated(worker);
      if (this.getLOG().isLoggable(Level.FINER))
      {
        this.getLOG().log(Level.FINER, "Found new DQ group: " + dqName);
        this.getLOG().log(Level.FINER, "Found new worker: " + worker);
      }
    }
    else
    {
      DQMember worker = dqGroup.getWorker(id);
      if (worker == null)
      {
        worker = new DQMember(id, hostIP, tasks, weight);
        dqGroup.addWorker(worker);
        dqGroup.setUpdated(worker);
        if (this.getLOG().isLoggable(Level.FINER))
        {
          this.getLOG().log(Level.FINER, "Found new DQ worker: " + worker);
        }
      }
      else
      {
        // A status from a known member only fills in values that are still unknown. The scheduler
        // keeps weight -1 until a weight-0 member is seen, so the first weight-0 status from an
        // existing member is copied into it. A member created from a task message has weight -1
        // and takes its tasks and weight here. Any other repeated status changes nothing and does
        // not mark the group updated.
        if (weight == 0 && dqGroup.getScheduler().getWeight() == -1)
        {
          worker.setTasks(tasks);
          worker.setWeight(weight);
          dqGroup.getScheduler().setMember(worker);
          dqGroup.setUpdated(worker);
        }
        else if (worker.getWeight() == -1)
        {
          worker.setTasks(tasks);
          worker.setWeight(weight);
          dqGroup.setUpdated(worker);
        }
      }
    }
  }


  /**
   * Process a worker shutdown message from the RVCMQ API.
   * 
   * @param event
   *          The A3 transport event.
   * @param subjMatcher
   *          The subject matcher.
   * @param replyMatcher
   *          The reply subject pattern matcher.
   */
  protected void processWorkerShutdown(TransportEvent event, Matcher subjMatcher, Matcher replyMatcher)
  {
    String group = event.getTransportID(); // Workout sub source.
    String dqName = subjMatcher.group(2);
    String id = replyMatcher.group(1) + "." + replyMatcher.group(2);

    DQGroup dqGroup = (DQGroup) m_dqGroups.get(group + dqName);
    if (dqGroup != null)
    {
      DQMember worker = dqGroup.getWorker(id);
      if (worker != null)
      {
        // The worker is removed and kept on the defunct list so that the next new worker in this
        // group takes its tag. A shutdown for an unknown group or worker is ignored.
        dqGroup.addDefunctWorker(worker);
        if (this.getLOG().isLoggable(Level.FINER))
        {
          this.getLOG().log(Level.FINER, "Worker has shutdown: " + worker);
        }
      }
    }
  }


  /**
   * Add the DQ group information to an update message.
   * 
   * @param msg
   *          The message to add too.
   * @param dqGroup
   *          The DQ group data.
   * @param addZeroLine
   *          If true then add a zeroed off line instead of the accepted/
   *          completed/rejected counters.
   */
  protected void addDQGroup(Message msg, DQGroup dqGroup, boolean addZeroLine)
  {
    Message grp = new DefaultMessage();
    msg.add(new MessageField("dqgroup", grp, NativeTypes.MESSAGE.getType())); //$NON-NLS-1$
    grp.add(new MessageField("dqname", dqGroup.getDQGroup(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    grp.add(new MessageField("grp", dqGroup.getRVGroup(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    grp.add(new MessageField("hostIP", dqGroup.getScheduler().getHostIP(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    grp.add(new MessageField("hostname", dqGroup.getScheduler().getHostname(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    // A zero line sends the group fields with accepted, completed and rejected set to 0. The
    // scheduler's own counters are left untouched.
    if (addZeroLine)
    {
      grp.add(new MessageField("accepted", 0)); //$NON-NLS-1$
      grp.add(new MessageField("completed", 0)); //$NON-NLS-1$
      grp.add(new MessageField("rejected", 0)); //$NON-NLS-1$
    }
    else
    {
      grp.add(new MessageField("accepted", dqGroup.getScheduler().getAccepted())); //$NON-NLS-1$
      grp.add(new MessageField("completed", dqGroup.getScheduler().getCompleted())); //$NON-NLS-1$
      grp.add(new MessageField("rejected", dqGroup.getScheduler().getRejected())); //$NON-NLS-1$
    }
  }


  /**
   * Add a worker to the RV DQ update.
   * 
   * @param msg
   *          The message to place the worker too.
   * @param worker
   *          The worker data.
   * @param addZeroLine
   *          If true then add a zeroed off line instead of the accepted/
   *          completed/rejected counters.
   */
  protected void addDQWorker(Message msg, DQMember worker, boolean addZeroLine)
  {
    // Weight 0 marks a scheduler. A weight of -1, meaning not yet known, is shown as WORKER.
    String type = worker.getWeight() == 0 ? "SCHEDULER" : "WORKER";
    Message memb = new DefaultMessage();
    msg.add(new MessageField("dqmember", memb, NativeTypes.MESSAGE.getType())); //$NON-NLS-1$
    memb.add(new MessageField("memberTag", worker.getTag(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    memb.add(new MessageField("memberId", worker.getId(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    memb.add(new MessageField("hostIP", worker.getHostIP(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    memb.add(new MessageField("hostname", worker.getHostname(), NativeTypes.STRING.getType())); //$NON-NLS-1$
    memb.add(new MessageField("type", type, NativeTypes.STRING.getType())); //$NON-NLS-1$
    memb.add(new MessageField("weight", worker.getWeight())); //$NON-NLS-1$
    memb.add(new MessageField("maxTasks", worker.getTasks())); //$NON-NLS-1$
    if (addZeroLine)
    {
      memb.add(new MessageField("accepted", 0)); //$NON-NLS-1$
      memb.add(new MessageField("completed", 0)); //$NON-NLS-1$
      memb.add(new MessageField("rejected", 0)); //$NON-NLS-1$
    }
    else
    {
      memb.add(new MessageField("accepted", worker.getAccepted())); //$NON-NLS-1$
      memb.add(new MessageField("completed", worker.getCompleted())); //$NON-NLS-1$
      memb.add(new MessageField("rejected", worker.getRejected())); //$NON-NLS-1$
    }
  }


  /**
   * Decode the host address in to a dotted ip string. 123ab8d5 in hex becomes
   * 18.58.184.213
   * 
   * @param host
   *          The raw host IP string.
   * @return The decoded IP address.
   */
  protected String decodeHostIP(String host)
  {
    if (host == null)
    {
      host = "";
    }
    // Eight zeros are appended so that strings shorter than 8 characters still yield four octets;
    // only the first 8 characters are read. Example: "c0a8" becomes "c0a800000000", read as c0a8
    // and 0000, giving 192.168.0.0. Null or empty input gives 0.0.0.0. Non-hex characters make
    // parseInt throw NumberFormatException.
    host += "00000000";

    String first = host.substring(0, 4);
    String second = host.substring(4, 8);

    // Each 4-hex-digit half fits in 16 bits, so the int never overflows, and the mask and shift
    // split it into two octets. For example, c0a8 is 49320: high byte 192, low byte 168.
    int numericAddress = Integer.parseInt(first, 16); // Convert to integer
    int p1 = (numericAddress & 0xFF00) >> 8; // Find each octet
    int p2 = numericAddress & 0x00FF;
    numericAddress = Integer.parseInt(second, 16); // Convert to integer
    int p3 = (numericAddress & 0xFF00) >> 8; // Find each octet
    int p4 = numericAddress & 0x00FF;

    return "" + p1 + "." + p2 + "." + p3 + "." + p4; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
  }


  // *****
  // Private methods.
  // *****

  /**
   * Initialise the datasource.
   * 
   * @throws DatasourceException
   */
  private void X_initialiseDatasource() throws DatasourceException
  {
    createSessionList();
    m_updatePeriod = m_config.getInt("updatePeriod", 10);
  }


  // *****
  // Inner classes.
  // *****

  /**
   * Timer task to update the user interface with new data received from RVDQ
   * advisories.
   */
  private class SendUpdates extends TimerTask
  {
    long runCount = 0; // Run counter used to track when members were last refreshed.


    /**
     * Run the task.
     */
    @Override
    public void run()
    {
      try
      {
        X_buildUpdates();
      }
      catch (Exception ex)
      {
        String msg = "Failed to build RVDQ updates to send to server";
        RVDQDatasource.this.getLOG().log(Level.SEVERE, msg, ex);
        RVDQDatasource.this.onAlert(AlertLevelEnum.MEDIUM, msg);
      }
      finally
      {
        // A TimerTask cannot be scheduled again once it has run, so each run schedules a fresh
        // task and carries runCount over. Because this is in finally, the next run is scheduled
        // even when building the update throws.
        SendUpdates task = new SendUpdates();
        task.runCount = runCount;
        RVDQDatasource.this.m_timer.schedule(task, RVDQDatasource.this.m_updatePeriod * 1000);
      }
    }


    /**
     * Build any updates required and pass them to the server for processing.
     */
    private void X_buildUpdates()
    {
      synchronized (RVDQDatasource.this)
      {
        runCount++;
        RVDQDatasource.this.getLOG().log(Level.FINER, "Building RVDQ updates for runCount: " + runCount);

        // Send off line updates, basically zero out workers and schedulers
        // that have not been "refreshed".
        Iterator it = RVDQDatasource.this.m_dqGroups.values().iterator();
        // On the first run nothing has been reported yet, so this zero-row pass is skipped. From
        // run 2 on, a member that changed but was not reset on the previous run gets a zero row
        // first. That means its lastRunCount is below runCount - 1, which includes -1 for a member
        // never reported. Example: reset on run 3, silent, then updated before run 7; 3 < 6, so
        // run 7 sends a zero row here, then the real counters in the second pass.
        while (it.hasNext() && runCount != 1)
        {
          Message update = new DefaultMessage();
          DQGroup dqGroup = (DQGroup) it.next();
          DQMember sched = dqGroup.getScheduler();
          if (sched.isUpdated() && sched.getLastRunCount() < runCount - 1)
          {
            RVDQDatasource.this.addDQGroup(update, dqGroup, true);
          }

          Message members = new DefaultMessage();
          Iterator workerIt = dqGroup.getAllWorkers().iterator();
          while (workerIt.hasNext())
          {
            DQMember worker = (DQMember) workerIt.next();
            if (worker.isUpdated() && worker.getLastRunCount() < runCount - 1)
            {
              RVDQDatasource.this.addDQWorker(members, worker, true);
            }
          }

          if (!members.isEmpty())
          {
            if (update.isEmpty())
            {
              RVDQDatasource.this.addDQGroup(update, dqGroup, true);
            }
            // All member rows go under one nested "dqmember" field of the update.
            update.add(new MessageField("dqmember", members, NativeTypes.MESSAGE.getType())); //$NON-NLS-1$
          }

          if (!update.isEmpty())
          {
            // The zero row is dated one update period before now, so it falls ahead of the row the
            // second pass stamps with the current time. A period of 10 gives now minus 10000 ms.
            long prevDate = System.currentTimeMillis() - (RVDQDatasource.this.m_updatePeriod * 1000);
            update.add(0, new MessageField("time", GHDate.createDateTime(prevDate), NativeTypes.DATETIME.getType())); //$NON-NLS-1$
            try
            {
              IDatasourceData data = RVDQDatasource.this.getDatasourceDataFactory().createDatasourceData(null);
              ((DefaultDatasourceData) data).setMessage(update);
              RVDQDatasource.this.onData(data);
            }
            catch (DatasourceSchemaException dsc)
            {
              RVDQDatasource.this.getLOG().log(Level.SEVERE, "Failed to create IDatasourceData for RVDQDatasource", dsc);
            }
          }
        }

        // Send the current counters for updated members, and for members
        // reset on the previous run.
        it = RVDQDatasource.this.m_dqGroups.values().iterator();
        while (it.hasNext())
        {
          Message update = new DefaultMessage();
          DQGroup dqGroup = (DQGroup) it.next();

          DQMember sched = dqGroup.getScheduler();
          if (sched.isUpdated())
          {
            RVDQDatasource.this.addDQGroup(update, dqGroup, false);
            dqGroup.getScheduler().reset(runCount);
          }
          else if (!sched.isUpdated() && sched.getLastRunCount() == runCount - 1)
          {
            RVDQDatasource.this.addDQGroup(update, dqGroup, false);
          }

          Message members = new DefaultMessage();
          Iterator workerIt = dqGroup.getAllWorkers().iterator();
          while (workerIt.hasNext())
          {
            DQMember worker = (DQMember) workerIt.next();
            if (worker.isUpdated())
            {
              RVDQDatasource.this.addDQWorker(members, worker, false);
              worker.reset(runCount);
            }
            else if (!worker.isUpdated() && worker.getLastRunCount() == runCount - 1)
            {
              RVDQDatasource.this.addDQWorker(members, worker, false);
            }
          }

          if (!members.isEmpty())
          {
            if (update.isEmpty())
            {
              // When only members changed, a group row with zeroed counters is added so the update
              // still carries its group fields.
              RVDQDatasource.this.addDQGroup(update, dqGroup, true);
            }
            update.add(new MessageField("dqmember", members, NativeTypes.MESSAGE.getType())); //$NON-NLS-1$
          }

          if (!update.isEmpty())
          {
            // The time field goes at index 0 and is added last, once the update is known to be
            // non-empty.
            update.add(0, new MessageField("time", GHDate.createDateTime(), NativeTypes.DATETIME.getType())); //$NON-NLS-1$
            try
            {
              IDatasourceData data = RVDQDatasource.this.getDatasourceDataFactory().createDatasourceData(null);
              ((DefaultDatasourceData) data).setMessage(update);
              RVDQDatasource.this.onData(data);
            }
            catch (DatasourceSchemaException dsc)
            {
              RVDQDatasource.this.getLOG().log(Level.SEVERE, "Failed to create IDatasourceData for RVDQDatasource", dsc);
            }
          }
        }
      }
    }
  }


  /**
   * Class represents a DQ group and its members.
   */
  private static class DQGroup
  {
    // Private members.
    private String m_dqGroup = null;
    private String m_rvGroup = null;
    private final HashMap m_workers = new HashMap();
    private final ArrayList m_defunctWorkers = new ArrayList();
    private final DQMember m_scheduler;


    /**
     * Construct a DQGroup and its member associations.
     * 
     * @param dqGroup
     *          The DQ group name.
     * @param rvGroup
     *          The RV group the advisory messages came through.
     */
    public DQGroup(String dqGroup, String rvGroup)
    {
      m_dqGroup = dqGroup;
      m_rvGroup = rvGroup;
      m_scheduler = new DQMember();
    }


    /**
     * @return the DQ group name.
     */
    public String getDQGroup()
    {
      return m_dqGroup;
    }


    /**
     * @return the RV group name.
     */
    public String getRVGroup()
    {
      return m_rvGroup;
    }


    /**
     * @return the DQ scheduler information.
     */
    public DQMember getScheduler()
    {
      return m_scheduler;
    }


    /**
     * Set the updated state for a worker.
     * 
     * @param worker
     *          The worker.
     */
    public void setUpdated(DQMember worker)
    {
      // The scheduler is marked with every worker change, so the group row goes out whenever any
      // member changes.
      worker.setUpdated();
      m_scheduler.setUpdated();
    }


    /**
     * @return all the workers for this DQ group.
     */
    public Collection getAllWorkers()
    {
      return Collections.unmodifiableCollection(m_workers.values());
    }


    /**
     * Add a worker to the DQ group.
     * 
     * @param worker
     *          The worker.
     */
    public void addWorker(DQMember worker)
    {
      // Tags default to "Worker" plus the current worker count, but the oldest defunct worker's
      // tag is reused first. Example: with two workers and a defunct "Worker0", the new worker
      // gets "Worker0" rather than "Worker2".
      worker.setTag("Worker" + m_workers.size());
      if (!m_defunctWorkers.isEmpty())
      {
        worker.setTag(((DQMember) m_defunctWorkers.remove(0)).getTag());
      }

      // A weight of 0 marks the scheduler. Its details are copied into the group's scheduler
      // record, which keeps its own counters.
      if (worker.getWeight() == 0)
      {
        m_scheduler.setMember(worker);
      }

      m_workers.put(worker.getId(), worker);
    }


    /**
     * Add a defunct worker to the group.
     * 
     * @param defunct
     *          Defunct worker.
     */
    public void addDefunctWorker(DQMember defunct)
    {
      DQMember w = (DQMember) m_workers.remove(defunct.getId());
      if (w != null)
      {
        m_defunctWorkers.add(w);
      }
    }


    /**
     * Get the current worker.
     * 
     * @param id
     *          The worker ID.
     * @return the worker found.
     */
    public DQMember getWorker(String id)
    {
      return (DQMember) m_workers.get(id);
    }
  }


  /**
   * Class represents a DQ member (worker or scheduler).
   */
  private static class DQMember
  {
    private String m_tag = null;
    private String m_id = null;
    private String m_host = null;
    private String m_hostname = null;
    private long m_tasks = 0;
    private long m_weight = 0;
    private long m_accepted = 0;
    private long m_completed = 0;
    private long m_rejected = 0;
    private boolean m_updated = false;
    /**
     * -1 means never reset. It is always below runCount - 1 once the zero-row pass runs, so a new
     * member's first report is preceded by a zero row.
     */
    private long m_runCount = -1;


    /**
     * Construct a blank member.
     */
    public DQMember()
    {
      // A blank member has a null ID, an "<unknown>" host, and tasks and weight of -1. The group
      // scheduler starts this way, so a weight of -1 there means no scheduler has been seen.
      this(null, "<unknown>");
    }


    /**
     * Construct a member.
     * 
     * @param id
     *          The member ID.
     * @param host
     *          The host making up the ID.
     */
    public DQMember(String id, String host)
    {
      this(id, host, -1, -1);
    }


    /**
     * Construct a member.
     * 
     * @param id
     *          The member ID.
     * @param host
     *          The host making up the ID.
     * @param tasks
     *          The tasks the member can perform.
     * @param weight
     *          The member weight.
     */
    public DQMember(String id, String host, long tasks, long weight)
    {
      m_id = id;
      m_host = host;
      m_tasks = tasks;
      m_weight = weight;
      m_hostname = "<unknown>";
      // host must not be null. Any value other than "<unknown>" is resolved through
      // HostnameResolver, which happens while the caller holds the datasource monitor.
      if (!host.equalsIgnoreCase("<unknown>"))
      {
        PairValue hn = m_dns.resolveHostName(host);
        m_hostname = (String) hn.getSecond();
      }
    }


    /**
     * Copy the members details from another member object.
     * 
     * @param copy
     *          The member to copy.
     */
    public void setMember(DQMember copy)
    {
      // Only identity and configuration are copied. Counters, the updated flag and the run count
      // stay with this object, so the scheduler keeps counting across the copy.
      m_tag = copy.m_tag;
      m_id = copy.m_id;
      m_host = copy.m_host;
      m_hostname = copy.m_hostname;
      m_tasks = copy.m_tasks;
      m_weight = copy.m_weight;
    }


    /**
     * Reset the status information.
     * 
     * @param runCount
     *          The run count this member was reset on.
     */
    public void reset(long runCount)
    {
      // Records the run on which the counters were sent. The timer compares it with runCount to
      // decide on zero rows and repeated rows.
      m_runCount = runCount;
      m_updated = false;
      m_rejected = 0;
      m_completed = 0;
      m_accepted = 0;
    }


    /**
     * @return the run count reset was called on.
     */
    public long getLastRunCount()
    {
      return m_runCount;
    }


    /**
     * @return the member id.
     */
    public String getId()
    {
      return m_id;
    }


    /**
     * @return the member host IP address.
     */
    public String getHostIP()
    {
      return m_host;
    }


    /**
     * @return the member host name.
     */
    public String getHostname()
    {
      return m_hostname;
    }


    /**
     * @return the member weight.
     */
    public long getWeight()
    {
      return m_weight;
    }


    /**
     * Set the member weight.
     * 
     * @param weight
     *          The member weight.
     */
    public void setWeight(long weight)
    {
      m_weight = weight;
    }


    /**
     * @return the member tasks.
     */
    public long getTasks()
    {
      return m_tasks;
    }


    /**
     * Set the member tasks.
     * 
     * @param tasks
     *          The member tasks.
     */
    public void setTasks(long tasks)
    {
      m_tasks = tasks;
    }


    /**
     * @return the member tag.
     */
    public String getTag()
    {
      return m_tag;
    }


    /**
     * Set the member tag.
     * 
     * @param tag
     *          The member tag.
     */
    public void setTag(String tag)
    {
      this.m_tag = tag;
    }


    /**
     * @return updated state
     */
    public boolean isUpdated()
    {
      return m_updated;
    }


    /**
     * Flag updated.
     */
    public void setUpdated()
    {
      m_updated = true;
    }


    /**
     * @return number of accepted
     */
    public long getAccepted()
    {
      return m_accepted;
    }


    /**
     * Log a accepted request for this client.
     */
    public void addAccepted()
    {
      m_accepted++;
    }


    /**
     * @return number of completed
     */
    public long getCompleted()
    {
      return m_completed;
    }


    /**
     * Log a completed request for this client.
     */
    public void addCompleted()
    {
      m_completed++;
    }


    /**
     * @return number of rejected
     */
    public long getRejected()
    {
      return m_rejected;
    }


    /**
     * Log a rejected request for this client.
     */
    public void addRejected()
    {
      m_rejected++;
    }


    // Display the client in a nice format.
    @Override
    public String toString()
    {
      return "[tag: " + m_tag + ", id: " + m_id + ", host: " + m_host + ", a: " + m_accepted + ", c: " + m_completed
          + ", r: " + m_rejected + ", weight: " + m_weight + "]";
    }
  }
}
