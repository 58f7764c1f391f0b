/*
 * Checks a set of TRA properties for BW trace publishing, builds a Rendezvous listening bus from
 * them, and queues a work item in a list shared through the report provider factory. The returned
 * coverage job empties that list in before, starting each item's log listener and its asynchronous
 * activity lookup, and returns a Runnable that after runs following a cool-down sleep. That
 * Runnable stops the listeners, merges their stats, adds zero entries from each item's activities
 * and stores the result. doTerminate waits on a latch that after releases, so termination returns
 * only once storing has finished or was skipped.
 */
package com.talnoro.tibco.bw.reporting;

import com.talnoro.a3.a3core.Transport;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.a3core.TransportTemplate;
import com.talnoro.a3.a3utils.MessageFormatterManager;
import com.talnoro.a3.a3utils.TransportManager;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.engine.ReportProviderFactory;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.results.model.CoverageJob;
import com.talnoro.ghTester.results.model.CoveragePersister;
import com.talnoro.ghTester.runtime.jobs.ILaunch;
import com.talnoro.ghTester.runtime.jobs.TerminationTrigger;
import com.talnoro.jdbc.DbConnectionPool;
import com.talnoro.lang.RefCounted;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.PairValue;
import com.talnoro.utils.throwable.GHException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The entry point into the BW reporting. This is used by the engine to
 * get hold of an implementation of ILaunch, which listens for BW log
 * messages until it is terminated and then stores the collected coverage
 * data.
 */
public class BWReportProvider {
    private static final String formatterName = "Tibco BusinessWorks Log"; //$NON-NLS-1$
    private static final String templateName = "TIBCO Rendezvous"; //$NON-NLS-1$
    private static final String[] systemRoleName = new String[] {"Info", "Warn", "Error", "Debug"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    /**
     * Splitting on the placeholder gives a prefix and a suffix, and keys are rebuilt as prefix
     * plus role plus suffix, e.g. "Trace." + "Info" + ".Publish.Subject" gives
     * "Trace.Info.Publish.Subject".
     */
    private static final String[] subjectPattern = "Trace.<systemRoleName>.Publish.Subject".split("<systemRoleName>"); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String[] servicePattern = "Trace.<systemRoleName>.Publish.Service".split("<systemRoleName>"); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String[] networkPattern = "Trace.<systemRoleName>.Publish.Network".split("<systemRoleName>"); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String[] daemonPattern = "Trace.<systemRoleName>.Publish.Daemon".split("<systemRoleName>"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Keys of one element are checked as literal property names, and keys of two elements are
     * expanded once per role; the value must equal the mapped string exactly.
     */
    private static final Map<String[], String> required = new HashMap<String[], String>();

    static {
        // This key has no placeholder, so the split yields one element and it is checked as
        // written.
        required.put("Trace.Task.*".split("<systemRoleName>"), "true"); //$NON-NLS-1$ //$NON-NLS-2$
        // This yields "Trace." and ".Publish", checked as Trace.Info.Publish, Trace.Warn.Publish
        // and so on.
        required.put("Trace.<systemRoleName>.Publish".split("<systemRoleName>"), "true"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Patterns whose values must agree across all four roles; the subject pattern is left out
     * because buildSubjectSegments tolerates differing subjects.
     */
    private static final Set<String[]> same = new HashSet<String[]>();

    static {
        same.add(servicePattern);
        same.add(networkPattern);
        same.add(daemonPattern);
    }

    /**
     * Gathers every missing or wrong line before throwing, so a single exception lists them all.
     */
    private static void assertRequiredLinesPresent(final Properties properties) throws TRAConfigurationException {
        final List<String> missing = new ArrayList<String>();
        for(final Map.Entry<String[], String> rule : required.entrySet()) {
            if(rule.getKey().length == 1) {
                if(!rule.getValue().equals(properties.getProperty(rule.getKey()[0]))) {
                    missing.add(rule.getKey()[0] + "=" + rule.getValue()); //$NON-NLS-1$
                }
            } else {
                for(final String systemRoleName : BWReportProvider.systemRoleName) {
                    // An absent property reads as null, which never equals the required value, so
                    // it counts as missing.
                    if(!rule.getValue().equals(properties.getProperty(rule.getKey()[0] + systemRoleName + rule.getKey()[1]))) {
                        missing.add(rule.getKey()[0] + systemRoleName + rule.getKey()[1] + "=" + rule.getValue()); //$NON-NLS-1$
                    }
                }
            }
        }
        if(missing.size() > 0) {
            throw new TRAConfigurationException(GHMessages.BWReportProvider_traConfigurationException6+missing.toString());
        }
    }

    /**
     * Each pattern is reported at most once, and the transport settings read from the Info role
     * alone in createTransportConfig rely on this check.
     */
    private static void assertSameConfigurationForAllRoles(Properties properties) throws TRAConfigurationException {
        final List<String> differ = new ArrayList<String>();
        for(String[] rule : same) {
            boolean first = true;
            String lastValue = null;
            for(String systemRoleName : BWReportProvider.systemRoleName) {
                String currentValue = properties.getProperty(rule[0]+systemRoleName+rule[1]);
                if(first) {
                    first = false;
                    lastValue = currentValue;
                } else {
                    // lastValue keeps the first role's value, so every later role is compared with
                    // Info; two absent values count as equal.
                    if(lastValue == null && currentValue != null ||
                            lastValue != null && !lastValue.equals(currentValue)) {
                        differ.add(rule[0]+"<systemRoleName>"+rule[1]); //$NON-NLS-1$
                        break;
                    }
                }
            }
        }
        if(differ.size() > 0) {
            throw new TRAConfigurationException(GHMessages.BWReportProvider_traConfigurationException7+differ.toString());
        }
    }

    /**
     * A data class rolling up all the resources associated with
     * processing BW log messages. This is used as the shared objects
     * across runs that report activity.
     */
    private static class WorkItem {
        private final Config repourl;
        private final RVBus bus;
        /**
         * The pending map of all known activities, used to add zero entries for activities that no
         * log message touched.
         */
        private RefCounted<Future<Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>>> universe;
        private BWLogAnalyzer log;
        private TransportListener listen;
        private final List<PairValue<String, String>> m_designTimeLibraryLocations;

        public WorkItem(final Config repourl, final List<PairValue<String, String>> designTimeLibrariLocations, final RVBus bus) {
            this.repourl = repourl;
            m_designTimeLibraryLocations = designTimeLibrariLocations;
            this.bus = bus;
        }

        /**
         * The analyzer and listener must exist before connecting, and the activity lookup runs on
         * the given executor while messages are collected.
         */
        public void start(ExecutorService whenever) {
            this.log = new BWLogAnalyzer();
            this.listen = this.log.createListener();
            this.bus.connect(this.listen);
            this.universe = BWActivityFinder.getActivities(this.repourl, m_designTimeLibraryLocations, whenever);
        }
        /**
         * Waits for the activity lookup before disconnecting, then returns what the analyzer
         * collected.
         */
        public Map<CoveragePersister.Activity, CoveragePersister.Stats> stop() {
            getAllActivities();
            this.bus.disconnect(this.listen);
            return this.log.getStats();
        }
        /**
         * Called from stop and again by the storing Runnable; on interruption or failure the error
         * is logged and an empty map is returned.
         */
        public Map<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult> getAllActivities() {
            try {
                return this.universe.release().get();
            } catch (InterruptedException e) {
                Logger.getLogger(BWReportProvider.class.getName()).log(Level.SEVERE, null, e);
            } catch (ExecutionException e) {
                Logger.getLogger(BWReportProvider.class.getName()).log(Level.SEVERE, null, e);
            }
            return Collections.<CoveragePersister.Activity, CoveragePersister.Stats.FlowResult>emptyMap();
        }
    }

    /**
     * Holds the subscription subject, the transport settings and the transport itself, all derived
     * from TRA properties when it is constructed.
     */
    private static final class RVBus {
        private final Config config;
        private final String subject;
        private final transient Transport transport;

        /**
         * Joins segments with dots and rejects a subject made only of wildcards: ["host","*"]
         * gives "host.*", while ["*","*"] throws.
         */
        private static String buildSubjectFromSegments(final String[] segments) throws TRAConfigurationException {
            final StringBuilder sb = new StringBuilder();
            boolean containsRestriction = false;
            for(String part : segments) {
                if(sb.length() > 0) {sb.append('.');}
                if(!part.equals("*")) {containsRestriction = true;} //$NON-NLS-1$
                sb.append(part);
            }
            if(containsRestriction) {return sb.toString();}
            throw new TRAConfigurationException(GHMessages.BWReportProvider_traConfigurationException1);
        }

        /**
         * Every role must either set a subject or leave it unset, with the same number of
         * segments; segments that differ become "*". For example, Info "a.b.c" and Warn "a.x.c"
         * give ["a","*","c"], and a later Error "a.y.c" leaves it unchanged. Returns null when no
         * role sets a subject.
         */
        private static String[] buildSubjectSegments(final Properties properties)
                throws TRAConfigurationException {
            boolean first = true;
            String[] lastSegments = null;
            for(String systemRoleName : BWReportProvider.systemRoleName) {
                String subjectCandidateSegments = properties
                        .getProperty(subjectPattern[0] + systemRoleName + subjectPattern[1]);
                String[] candidateSegments = subjectCandidateSegments != null
                        ? subjectCandidateSegments.split("\\.", 0) : null; //$NON-NLS-1$
                if(first) {
                    first = false;
                    lastSegments = candidateSegments;
                } else {
                    if(lastSegments == null && candidateSegments != null
                            || lastSegments != null && candidateSegments == null) {
                        throw new TRAConfigurationException(GHMessages.BWReportProvider_traConfigurationException2);
                    }
                    if(lastSegments != null && candidateSegments != null) {
                        if(lastSegments.length != candidateSegments.length) {
                            throw new TRAConfigurationException(GHMessages.BWReportProvider_traConfigurationException3);
                        }
                        for(int i = 0; i < lastSegments.length; ++i) {
                            if(lastSegments[i] != null) {
                                if(!lastSegments[i].equals(candidateSegments[i])) {
                                    // The first role's array is edited in place, so a wildcard
                                    // stays for all later comparisons.
                                    lastSegments[i] = "*"; //$NON-NLS-1$
                                }
                            }
                        }
                    }
                }
            }
            return lastSegments;
        }

        /**
         * Throws when the transport manager has no Rendezvous template; the transport takes its ID
         * and display name from the current thread's name.
         */
        private static Transport createTransport(final TransportManager manager, final Config config) throws GHException {
            final TransportTemplate template = manager.getTemplate(templateName);
            if(template == null)
                throw new GHException("TIBCO RendezVous unavailable."); //$NON-NLS-1$
            final Transport transport = template.create(config);
            transport.setID(Thread.currentThread().getName());
            transport.setDisplayName(Thread.currentThread().getName());
            transport.setType(templateName);
            return transport;
        }

        /**
         * Only the Info role is read, which is enough because assertSameConfigurationForAllRoles
         * has already made the roles agree; absent values become empty strings.
         */
        private static Config createTransportConfig(final Properties traProperties) {
            final Config config = new SimpleXMLConfig();
            config.set("service", traProperties.getProperty(servicePattern[0] + systemRoleName[0] + servicePattern[1], "")); //$NON-NLS-1$ //$NON-NLS-2$
            config.set("network", traProperties.getProperty(networkPattern[0] + systemRoleName[0] + networkPattern[1], "")); //$NON-NLS-1$ //$NON-NLS-2$
            config.set("daemon", traProperties.getProperty(daemonPattern[0] + systemRoleName[0] + daemonPattern[1], "")); //$NON-NLS-1$ //$NON-NLS-2$
            return config;
        }

        /**
         * With no subject configured it subscribes to the local host name plus ".*", e.g.
         * "host.*"; if the host name cannot be resolved, this surfaces as a configuration error.
         */
        private static String getSubscriptionSubject(final Properties properties) throws TRAConfigurationException {
            String[] segments = buildSubjectSegments(properties);
            if(segments != null) {
                return buildSubjectFromSegments(segments);
            } else {
                try {
                    return InetAddress.getLocalHost().getHostName() + ".*"; //$NON-NLS-1$
                } catch (UnknownHostException e) {
                    throw new TRAConfigurationException(GHMessages.BWReportProvider_traConfigurationException4, e);
                }
            }
        }

        private RVBus(final Properties traProperties, final TransportManager transportManager) throws TRAConfigurationException, GHException {
            // The subject is built first, so subject errors throw before any transport is created.
            this.subject = getSubscriptionSubject(traProperties);
            this.config = createTransportConfig(traProperties);
            this.transport = createTransport(transportManager, this.config);
        }

        /**
         * The listener config carries only the subject; an unavailable transport raises a
         * RuntimeException naming the transport and its settings.
         */
        public void connect(final TransportListener listener) {
            Transport listenTransport;
            try {
                final Config mconfig = new SimpleXMLConfig();
                mconfig.set("subject", this.subject); //$NON-NLS-1$

                if(!this.transport.isAvailable()) {
                    throw new RuntimeException(MessageFormat.format(GHMessages.BWReportProvider_traConfigurationException5,
                            this.transport.getDisplayName(), this.config.toString()));
                }
                listenTransport = this.transport;

                // A GHException here is logged and rethrown, so connect does not return normally.
                listenTransport.addMessageListener(null, listener, mconfig, MessageFormatterManager.getFormatter(formatterName));
            } catch (GHException ex) {
                Logger.getLogger(BWReportProvider.class.getName()).log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }

        /**
         * Removes the listener, then deletes the transport; errors are only logged, so stop still
         * returns the collected stats.
         */
        public void disconnect(final TransportListener listener) {
            try {
                this.transport.removeMessageListener(null, listener);
                this.transport.delete();
            } catch (GHException ex) {
                Logger.getLogger(BWReportProvider.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    /**
     * Both property checks run before the bus is built, so rejected properties throw without
     * creating a transport. The work list comes from the factory's shared context for this class,
     * so items queued by several calls are all taken by whichever job's before empties it first.
     */
    public ILaunch createJob(final Project project, final Config repourl, final List<PairValue<String, String>> designTimeLibrarieLocations, final Properties traProperties) throws TRAConfigurationException, GHException {
        @SuppressWarnings("unchecked")
        final List<WorkItem> worklist = (List<WorkItem>)ReportProviderFactory.getSharedContext(getClass(), new ArrayList<WorkItem>());
        assertRequiredLinesPresent(traProperties);
        assertSameConfigurationForAllRoles(traProperties);
        worklist.add(new WorkItem(repourl, designTimeLibrarieLocations, new RVBus(traProperties, project.getTransportManager())));
        final DbConnectionPool database = project.getDbConnectionPool();
        return new CoverageJob<Runnable>() {
            // Counted down once in after, including when this job had no work.
            private final CountDownLatch latch = new CountDownLatch(1);

            @Override
            public boolean doTerminate(final TerminationTrigger trigger) {
                // Termination starts first, then this waits until after has finished storing; an
                // interrupt during the wait is passed on through interrupt().
                final boolean rval = super.doTerminate(trigger);
                try {
                    this.latch.await();
                } catch (InterruptedException e) {
                    interrupt();
                }
                return rval;
            }

            @Override
            protected void after(final Runnable task) {
                // A null task means before found no work, yet the latch is still released so
                // doTerminate cannot block forever.
                if(task != null) {
                    coolDown();
                    task.run();
                }
                this.latch.countDown();
            }

            private void coolDown() {
                try {
                    Thread.sleep(getCoolDownTime());
                } catch (InterruptedException e) {
                    interrupt();
                }
            }

            // Returns milliseconds; a missing property makes parseLong throw, so the default of
            // 1000 is used, as it is for a value that is not a number.
            private long getCoolDownTime() {
                try {
                    // Cool-down in milliseconds, overridable through a system property
                    return Long.parseLong(System.getProperty("com_greenhat_tibco_bw_reporting_cooldown")); //$NON-NLS-1$
                } catch(Exception e) {
                    return 1000L;
                }
            }

            @Override
            protected Runnable before(final ExecutorService whenever) throws GHException {
                // Work items are started outside the lock on the shared list; if another job has
                // already taken them all, this job returns null.
                final List<WorkItem> myWork = drain(worklist);
                if(!myWork.isEmpty()) {
                    for(final WorkItem work : myWork) {
                        work.start(whenever);
                    }
                    return new Runnable() {
                        @Override
                        public void run() {
                            // A TreeMap orders entries by activity; when two items report the same
                            // activity, the later item's stats replace the earlier ones.
                            final Map<CoveragePersister.Activity, CoveragePersister.Stats> stats = new TreeMap<CoveragePersister.Activity, CoveragePersister.Stats>();
                            for(final WorkItem work : myWork) {
                                stats.putAll(work.stop());
                            }
                            // Zero entries are added only after every item's stats are merged,
                            // using each item's activity map.
                            for(final WorkItem work : myWork) {
                                CoveragePersister.addZeros(stats, work.getAllActivities());
                            }
                            // Results are stored under the parent ID of this job's test task,
                            // tagged "BW".
                            new CoveragePersister("BW").store( //$NON-NLS-1$
                                    database,
                                    getData().getTestTask().getParentID(),
                                    stats);
                        }
                    };
                }
                return null;
            }

            // Copying and clearing inside one synchronized block hands each item to exactly one
            // job; when the list is empty the shared list itself is returned, and the caller only
            // tests it for emptiness.
            private List<WorkItem> drain(final List<WorkItem> worklist) {
                synchronized(worklist) {
                    if(worklist.isEmpty()) {return worklist;}
                    final List<WorkItem> transfer = new ArrayList<WorkItem>(worklist);
                    worklist.clear();
                    return transfer;
                }
            }
        };
    }
}
