/*
 * Collects one round of BusinessWorks agent replies, one for each request method listed in
 * BWAgentEnumerator.REQ_METHODS, and merges them into a single Message once every method has
 * reported. addData stores each reply in the slot for its method. Process definitions and
 * activities go through per-entry trackers that overwrite cumulative counters with per-round
 * deltas, process starters are kept under a composite key, and every other reply is stored as
 * received. getData returns null until all slots are flagged, and reset clears the flags and plain
 * replies while keeping the trackers, so deltas span rounds. All three public methods synchronize
 * on the instance.
 */
package com.talnoro.ghviewer.plugins.bw;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.ghviewer.plugins.bw.console.BWAgentEnumerator;

import java.util.HashMap;
import java.util.Iterator;

public class BusinessWorksDataLock {

    /**
     * One flag per request method, index-aligned with REQ_METHODS; getData builds a result only
     * when every flag is true.
     */
    private final boolean     m_received[] = new boolean[BWAgentEnumerator.REQ_METHODS.size()];

    /**
     * Latest reply for methods with no special handling; the slots for process definitions,
     * activities and starters stay null because those replies live in the maps.
     */
    private final Message     m_data[]     = new Message[BWAgentEnumerator.REQ_METHODS.size()];

    // For the Process definitions and the Activities, we're going to have to make some deltas
    private final HashMap<String, BusinessWorksProcess>  m_processes         = new HashMap<String, BusinessWorksProcess>();
    /**
     * Keyed by nameKey over the activity name and hProcessDefName; reset does not clear this map,
     * so each tracker's delta baseline carries from round to round.
     */
    private final HashMap<String, BusinessWorksActivity> m_activities        = new HashMap<String, BusinessWorksActivity>();
    /**
     * Holds the latest starter message per key, replaced wholesale each round with no delta
     * calculation.
     */
    private final HashMap<String, Message> m_starters         = new HashMap<String, Message>();

    /**
     * Tracks one activity across rounds, with a separate BusinessWorksDataDelta for each of its
     * four counters.
     */
    private class BusinessWorksActivity {

        private final BusinessWorksDataDelta m_errors;
        private final BusinessWorksDataDelta m_execCount;
        private final BusinessWorksDataDelta m_execTime;
        private final BusinessWorksDataDelta m_elapsedTime;

        private Message                      m_data;

        public BusinessWorksActivity(Message a_data) {
            m_data = a_data;

            // Seeds each tracker with the counters from the first sighting; addData then passes
            // this same message to calculateDeltas. The casts require these fields to hold Long
            // values.
            m_errors = new BusinessWorksDataDelta(((Long) a_data.getChild("hErrorCount").getValue()).longValue());
            m_execCount = new BusinessWorksDataDelta(((Long) a_data.getChild("hExecutionCount").getValue()).longValue());
            m_execTime = new BusinessWorksDataDelta(((Long) a_data.getChild("hExecutionTime").getValue()).longValue());
            m_elapsedTime = new BusinessWorksDataDelta(((Long) a_data.getChild("hElapsedTime").getValue()).longValue());
        }

        public void calculateDeltas(Message a_data) {
            // The incoming message is edited in place: each counter field is overwritten by its
            // delta, and getData later returns this message. In each statement the raw value is
            // read as the argument before setValue replaces it.
            m_data = a_data;
            m_data.getChild("hErrorCount").setValue(Long.valueOf(m_errors.getDelta((Long) a_data.getChild("hErrorCount").getValue())));
            m_data.getChild("hExecutionCount").setValue(Long.valueOf(m_execCount.getDelta((Long) a_data.getChild("hExecutionCount").getValue())));
            m_data.getChild("hExecutionTime").setValue(Long.valueOf(m_execTime.getDelta((Long) a_data.getChild("hExecutionTime").getValue())));
            m_data.getChild("hElapsedTime").setValue(Long.valueOf(m_elapsedTime.getDelta((Long) a_data.getChild("hElapsedTime").getValue())));

            // Per-execution figures use integer division, e.g. an execution-time delta of 250 over
            // a count delta of 3 gives 83; a zero count delta writes 0 instead of dividing by
            // zero.
            if (m_execCount.getDelta() != 0) {
                m_data.getChild("hMostRecentExecutionTime").setValue(Long.valueOf(m_execTime.getDelta() / m_execCount.getDelta()));
                m_data.getChild("hMostRecentElapsedTime").setValue(Long.valueOf(m_elapsedTime.getDelta() / m_execCount.getDelta()));
            }
            else {
                m_data.getChild("hMostRecentExecutionTime").setValue(Long.valueOf(0));
                m_data.getChild("hMostRecentElapsedTime").setValue(Long.valueOf(0));
            }
        }

        public Message getData() {
            return m_data;
        }
    }

    /**
     * Applies the activity tracker's scheme to process definitions, with eight counters and
     * averages taken per completed process.
     */
    private class BusinessWorksProcess {

        private final BusinessWorksDataDelta m_created;
        private final BusinessWorksDataDelta m_suspended;
        private final BusinessWorksDataDelta m_swapped;
        private final BusinessWorksDataDelta m_queued;
        private final BusinessWorksDataDelta m_aborted;
        private final BusinessWorksDataDelta m_completed;
        private final BusinessWorksDataDelta m_execTime;
        private final BusinessWorksDataDelta m_elapTime;

        private Message                      m_data;

        public BusinessWorksProcess(Message a_data) {
            m_data = a_data;

            m_created = new BusinessWorksDataDelta(((Long) a_data.getChild("hCreated").getValue()).longValue());
            m_suspended = new BusinessWorksDataDelta(((Long) a_data.getChild("hSuspended").getValue()).longValue());
            m_swapped = new BusinessWorksDataDelta(((Long) a_data.getChild("hSwapped").getValue()).longValue());
            m_queued = new BusinessWorksDataDelta(((Long) a_data.getChild("hQueued").getValue()).longValue());
            m_aborted = new BusinessWorksDataDelta(((Long) a_data.getChild("hAborted").getValue()).longValue());
            m_completed = new BusinessWorksDataDelta(((Long) a_data.getChild("hCompleted").getValue()).longValue());
            m_execTime = new BusinessWorksDataDelta(((Long) a_data.getChild("hTotalExecution").getValue()).longValue());
            m_elapTime = new BusinessWorksDataDelta(((Long) a_data.getChild("hTotalElapsed").getValue()).longValue());
        }

        public void calculateDeltas(Message a_data) {
            m_data = a_data;

            m_data.getChild("hCreated").setValue(Long.valueOf(m_created.getDelta((Long) a_data.getChild("hCreated").getValue())));
            m_data.getChild("hSuspended").setValue(Long.valueOf(m_suspended.getDelta((Long) a_data.getChild("hSuspended").getValue())));
            m_data.getChild("hSwapped").setValue(Long.valueOf(m_swapped.getDelta((Long) a_data.getChild("hSwapped").getValue())));
            m_data.getChild("hQueued").setValue(Long.valueOf(m_queued.getDelta((Long) a_data.getChild("hQueued").getValue())));
            m_data.getChild("hAborted").setValue(Long.valueOf(m_aborted.getDelta((Long) a_data.getChild("hAborted").getValue())));
            m_data.getChild("hCompleted").setValue(Long.valueOf(m_completed.getDelta((Long) a_data.getChild("hCompleted").getValue())));

            m_data.getChild("hTotalExecution").setValue(Long.valueOf(m_execTime.getDelta((Long) a_data.getChild("hTotalExecution").getValue())));
            m_data.getChild("hTotalElapsed").setValue(Long.valueOf(m_elapTime.getDelta((Long) a_data.getChild("hTotalElapsed").getValue())));

            // hTotalExecution and hTotalElapsed are passed to their deltas every round, and the
            // averages are taken over those per-round values.
            if (m_completed.getDelta() != 0) {
	            // Integer division, e.g. 1000 of execution time over 4 completions gives 250; when
	            // no process completed this round, the else branch writes 0.
	            m_data.getChild("hAverageExecution").setValue(Long.valueOf(m_execTime.getDelta() / m_completed.getDelta()));
	            m_data.getChild("hAverageElapsed").setValue(Long.valueOf(m_elapTime.getDelta() / m_completed.getDelta()));
            }
            else {
	            m_data.getChild("hAverageExecution").setValue(Long.valueOf(0));
	            m_data.getChild("hAverageElapsed").setValue(Long.valueOf(0));
        	}
        }

        public Message getData() {
            return m_data;
        }
    }

    public BusinessWorksDataLock() {
        reset();
    }

    /** The name, prefixed by its length, followed by the process field's value. */
    private static String nameKey(Message a_data, String a_processField) {
        // The length prefix keeps keys distinct where plain concatenation would collide: name "ab"
        // with process "c" gives "2:abc", while name "a" with process "bc" gives "1:abc". A null
        // hName throws NullPointerException here.
        String l_name = (String) a_data.getChild("hName").getValue();
        return l_name.length() + ":" + l_name + ((String) a_data.getChild(a_processField).getValue());
    }

    public synchronized void addData(String a_index, Message a_data) {
        // Resolves the method name to its slot by a linear search over REQ_METHODS.
        int l_index = 0;
        for (int i = 0; i < BWAgentEnumerator.REQ_METHODS.size(); i++) {
            if (a_index.equals(BWAgentEnumerator.REQ_METHODS.get(i))) {
                l_index = i;
                break;
            }
        }

        m_received[l_index] = true;
        // The reply payload sits under a child named after the method itself.
        Message l_toInsert = (Message) a_data.getChild(a_index).getValue();

        if (BWAgentEnumerator.REQ_METHODS.get(l_index).equals("GetProcessDefinitions")) {
            // Process definitions are keyed by hName alone; a new name gets a tracker built from
            // this message before its deltas are computed.
            if (!m_processes.containsKey(l_toInsert.getChild("hName").getValue())) {
                m_processes.put((String) l_toInsert.getChild("hName").getValue(), new BusinessWorksProcess(l_toInsert));
            }

            m_processes.get(l_toInsert.getChild("hName").getValue()).calculateDeltas(l_toInsert);
        }
        else if (BWAgentEnumerator.REQ_METHODS.get(l_index).equals("GetActivities")) {
            // The key is the activity name, prefixed by its length, followed by the process
            // definition name. The same activity name under two processes therefore gives two entries.
            if (!m_activities.containsKey(nameKey(l_toInsert, "hProcessDefName"))) {
                m_activities.put(nameKey(l_toInsert, "hProcessDefName"), new BusinessWorksActivity(l_toInsert));
            }
            m_activities.get(nameKey(l_toInsert, "hProcessDefName")).calculateDeltas(l_toInsert);
        }
        else if (BWAgentEnumerator.REQ_METHODS.get(l_index).equals("GetProcessStarters")) {
        	// put replaces any earlier starter that has the same name and process definition.
        	m_starters.put(nameKey(l_toInsert, "hProcessDef"), l_toInsert);   
        }
        else {
            m_data[l_index] = l_toInsert;
        }
    }

    public synchronized Message getData() {
        // Returns null while any method has not reported since the last reset, so callers only
        // ever see complete rounds.
        for (boolean element : m_received) {
            if (!element) {
                return null;
            }
        }

        DefaultMessage l_ret = new DefaultMessage();
        DefaultMessage l_field = null;

        // Fields are added in REQ_METHODS order; entries inside the three map-backed fields follow
        // HashMap iteration order, which is unspecified.
        for (int i = 0; i < m_received.length; i++) {
            MessageField l_toInsert;

            if (BWAgentEnumerator.REQ_METHODS.get(i).equals("GetProcessDefinitions")) {
                l_field = new DefaultMessage();

                for (Iterator<BusinessWorksProcess> p = m_processes.values().iterator(); p.hasNext();) {
                    // Adds each tracker's current message, which holds the deltas from its latest
                    // addData; a process not reported this round still appears with its earlier
                    // data.
                    l_field.add(new MessageField("process", p.next().getData()));
                }

                l_toInsert = new MessageField(BWAgentEnumerator.REQ_METHODS.get(i), l_field);
            }
            else if (BWAgentEnumerator.REQ_METHODS.get(i).equals("GetActivities")) {
                l_field = new DefaultMessage();

                for (Iterator<BusinessWorksActivity> p = m_activities.values().iterator(); p.hasNext();) {
                    l_field.add(new MessageField("activity", p.next().getData()));
                }

                l_toInsert = new MessageField(BWAgentEnumerator.REQ_METHODS.get(i), l_field);
            }
            else if (BWAgentEnumerator.REQ_METHODS.get(i).equals("GetProcessStarters")) {
            	l_field = new DefaultMessage();
            	
            	for (Iterator<Message> p = m_starters.values().iterator(); p.hasNext();) {
            		l_field.add(new MessageField("starter", p.next()));
            	}
            	
            	l_toInsert = new MessageField(BWAgentEnumerator.REQ_METHODS.get(i), l_field);
            }
            else {
                // Plain replies are passed through exactly as addData stored them.
                l_toInsert = new MessageField(BWAgentEnumerator.REQ_METHODS.get(i), m_data[i]);
            }

            l_ret.add(l_toInsert);
        }

        return l_ret;
    }

    public synchronized void reset() {
        // Clears only the flags and plain replies; the process, activity and starter maps are kept
        // so the next round's deltas are taken against the values already seen.
        for (int i = 0; i < m_received.length; i++) {
            m_received[i] = false;
            m_data[i] = null;
        }
    }
}
