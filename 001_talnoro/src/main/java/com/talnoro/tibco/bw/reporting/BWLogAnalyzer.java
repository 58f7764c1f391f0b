/*
 * Turns BusinessWorks trace log lines into per-activity timing and outcome statistics. The
 * listener from createListener passes each message's TRACE_MESSAGE text to processLogText. That
 * method tries FLOW_PATTERN, then ERROR_PATTERN, then BIG_ERROR_PATTERN. Flow lines open or close
 * a timing per job in a FeedStats. Short error lines record an error and leave it pending in
 * findError until a full error line supplies its text. Results build up in the activities map
 * returned by getStats.
 */
package com.talnoro.tibco.bw.reporting;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.ghTester.results.model.CoveragePersister;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import jregex.Matcher;
import jregex.Pattern;

public class BWLogAnalyzer {
	public static class FeedStats extends CoveragePersister.Stats {
		/**
		 * Maps a job id to the time text of its pending eval start.
		 */
		private final Map<String, String> open = new HashMap<String, String>();
		
		/**
		 * CONTINUE and DEAD record OK and ERROR records ERROR. STAY_HERE puts the start back, so
		 * the job's next finish still measures from it. Any other or missing status drops the
		 * start unrecorded, and a finish with no pending start is ignored.
		 */
		public void activityFinish(String jobId, String time, String status) throws ParseException {
			String start = open.remove(jobId);
			if (start != null) {
				CoveragePersister.Stats.FlowResult flow = END_STATE_TO_FLOW_RESULT.get(status);
				if (flow != null) {
					add(start, time, flow);
				} else if (TOKEN_STATUS_STAY_HERE.equals(status)) {
					open.put(jobId, start);
				}
			}
		}
		
		/**
		 * Only eval starts open a timing; a second one for the same job replaces the earlier time.
		 */
		public void activityStart(String jobId, String time, String evalStatus)  {
			if (TOKEN_EVAL_STATE_PRE.equals(evalStatus)) {
				open.put(jobId, time);
			}
		}
		
		/**
		 * If either time fails with English month names, both are parsed again in the default
		 * locale; a second failure propagates.
		 */
		public void add(String start, String finish, CoveragePersister.Stats.FlowResult flow) throws ParseException {
			// Parse with English month names first, then fall back to the default locale
			try {
				DateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
				add(df, start, finish, flow);
			} catch (ParseException e) {
				DateFormat df = new SimpleDateFormat(DATE_FORMAT);
				add(df, start, finish, flow);
			}
		}
		
		private void add(DateFormat df, String start, String finish, CoveragePersister.Stats.FlowResult flow) throws ParseException {
			add(df.parse(start).getTime(), df.parse(finish).getTime(), flow);
		}
	}
	
	protected static final String TOKEN_TYPE_START = "=>";
	
	// flags 2: multiline
	protected final Pattern BIG_ERROR_PATTERN = new Pattern("^(\\d+ \\w+ \\d+ \\d+:\\d+:\\d+:\\d+) \\w+ [+-]?\\d+ BW\\.([^\\\\/:\\*\\?\"><\\|]+?) (\\w+) \\[([^\\]]*)\\] (.*)(?:\r?\n(.*))?$", 2);
	
	/**
	 * BIG_ERROR_PATTERN groups: 3 is the level word and 5 the rest of the first line;
	 * processLogText also reads 5 and 6 (the optional next line) through the ERROR_SHORT_
	 * constants.
	 */
	protected static final int BIG_ERROR_LEVEL = 3;
	protected static final String BIG_ERROR_LEVEL_ERROR = "Error";
	protected static final int BIG_ERROR_MESSAGE = 5;
	
	/**
	 * ERROR_PATTERN groups: 5 is the job number without "Job-", 6 the process path before
	 * ".process", and 8 the message.
	 */
	protected static final int ERROR_SHORT_DATE_TIME = 1;
	protected static final int ERROR_SHORT_JOD_ID = 5;
	protected static final int ERROR_SHORT_PROCESS = 6;
	protected static final int ERROR_SHORT_ACTIVITY = 7;
	protected static final int ERROR_SHORT_MESSAGE = 8;
	
	/**
	 * FLOW_PATTERN groups: 5 is the arrow ("=>" for a start), 8 eval or postEval, 9 the job id
	 * with an optional "-n" part, and 10 the status after "returned", which is null when absent.
	 */
	protected static final int TOKEN_DATE_TIME = 1;
	protected static final int TOKEN_TYPE = 5;
	protected static final int TOKEN_PROCESS = 6;
	protected static final int TOKEN_ACTIVITY = 7;
	protected static final int TOKEN_EVAL_STATE = 8;
	
	protected static final int TOKEN_JOB_ID = 9;
	protected static final int TOKEN_STATUS = 10;
	
	protected final Pattern ERROR_PATTERN = new Pattern("^(\\d+ \\w+ \\d+ \\d+:\\d+:\\d+:\\d+) \\w+ [+-]?\\d+ BW\\.([^\\\\/:\\*\\?\"><\\|]+?) (\\w+) \\[([^\\]]+)\\]  Job-(\\d+) Error in \\[(.*)\\.process/(.*?)\\] (.*) $");
	

	protected static final String DATE_FORMAT = "yyyy MMM dd HH:mm:ss:SSS";
	protected static final String TIME_ZONE = "\\w+ [+-]?\\d+";
	protected static final String CAPTURE_PROJECT_NAME = "([^\\\\/:\\*\\?\"><\\|]+?)";
	protected static final String CAPTURE_DATE = "(\\d+ \\w+ \\d+ \\d+:\\d+:\\d+:\\d+)";
	/**
	 * Example: a line ending "<= Orders.process/Log.postEval(Job-12) returned CONTINUE " gives
	 * process Orders, activity Log, job 12 and status CONTINUE; the trailing space is required.
	 */
	protected final Pattern FLOW_PATTERN = new Pattern("^" + CAPTURE_DATE + " " + TIME_ZONE + " BW\\." + CAPTURE_PROJECT_NAME + " (\\w+) \\[([^\\]]+)\\]  (<=|=>) (.*)\\.process/(.*?)\\.(eval|postEval)\\(Job-(\\d+(?:-\\d+)?)\\) (?:returned (\\w+) )?$");
	protected static final String TOKEN_EVAL_STATE_PRE = "eval";
	protected static final String TOKEN_EVAL_STATE_POST = "postEval";
	protected static final String TOKEN_STATUS_STAY_HERE = "STAY_HERE";
	protected static final String TOKEN_STATUS_ERROR = "ERROR";
	protected static final String TOKEN_STATUS_COMPLETE = "CONTINUE";
	protected static final String TOKEN_STATUS_DEAD = "DEAD";
	private static final Map<String, CoveragePersister.Stats.FlowResult> END_STATE_TO_FLOW_RESULT;
	static {
		Map<String, CoveragePersister.Stats.FlowResult> f = new HashMap<String, CoveragePersister.Stats.FlowResult>();
		f.put(TOKEN_STATUS_COMPLETE, CoveragePersister.Stats.FlowResult.OK);
		f.put(TOKEN_STATUS_DEAD, CoveragePersister.Stats.FlowResult.OK);
		f.put(TOKEN_STATUS_ERROR, CoveragePersister.Stats.FlowResult.ERROR);
		END_STATE_TO_FLOW_RESULT = Collections.unmodifiableMap(f);
	}
	
	/**
	 * Pending short errors keyed by message text; a repeated message replaces the earlier entry.
	 */
	protected final Map<String, String[]> findError = new ConcurrentHashMap<String, String[]>();
	protected final Map<CoveragePersister.Activity, CoveragePersister.Stats> activities = Collections.synchronizedMap( new TreeMap<CoveragePersister.Activity, CoveragePersister.Stats>() );
	
	/**
	 * Keeps the text after the last '>', e.g. "Lib>Orders" becomes "Orders"; with no '>' the group
	 * is returned whole.
	 */
	private static String getUnqualifiedName(Matcher m, int token) {
		String process = m.group(token);
		int trunc = process.lastIndexOf('>');
		if (trunc != -1) {
			process = process.substring(trunc + 1);
		}
		return process;
	}
	
	public TransportListener createListener() {
		return new TransportListener() {

			@Override
			public void destroy() {
				Logger.getLogger(BWLogAnalyzer.class.getName()).log( Level.FINE, BWLogAnalyzer.this.toString() );
			}

			@Override
			public void onMessage(TransportEvent event) {
				Logger.getLogger(BWLogAnalyzer.class.getName()).log( Level.FINE, BWLogAnalyzer.this.toString() );
				processLogText(getLogText(event));
			}
			
			private String getLogText(TransportEvent event) {
				Message body = event.getMessage().getBody();
				MessageField field = body.getChild("TRACE_MESSAGE");
				if(field != null) {
					return (String) field.getValue();
				}
				return null;
			}
		};
	}

	protected void processLogText(String value) {
		if (value == null) { return; }
		// The first two patterns must match the whole text, while BIG_ERROR_PATTERN is only tried
		// with errors pending and may match any part of it.
		Matcher m = FLOW_PATTERN.matcher(value);
		if (m.matches()) {
			String process = getUnqualifiedName(m, TOKEN_PROCESS);
			if (TOKEN_TYPE_START.equals(m.group(TOKEN_TYPE))) {
				activityStart(m.group(TOKEN_DATE_TIME), m.group(TOKEN_JOB_ID), process, m.group(TOKEN_ACTIVITY), m.group(TOKEN_EVAL_STATE));
			} else {
				try {
					activityFinish(m.group(TOKEN_DATE_TIME), m.group(TOKEN_JOB_ID), process, m.group(TOKEN_ACTIVITY), m.group(TOKEN_STATUS));
				} catch (ParseException e) {
					Logger.getLogger(BWLogAnalyzer.class.getName()).log( Level.SEVERE, null, e );
				}
			}
			return;
		}

		m = ERROR_PATTERN.matcher(value);
		if (m.matches()) {
			activityError(
					m.group(ERROR_SHORT_DATE_TIME),
					m.group(ERROR_SHORT_JOD_ID), 
					getUnqualifiedName(m, ERROR_SHORT_PROCESS), 
					m.group(ERROR_SHORT_ACTIVITY), 
					m.group(ERROR_SHORT_MESSAGE));
			return;
		}

		if (findError.size() > 0) {
			m = BIG_ERROR_PATTERN.matcher(value);
			if (m.find()) {
				
				// An Error line settles the first pending error whose message ends either its
				// first line or the next line, storing the whole text at index 2. An Error line
				// matching none is dropped without logging, and other levels fall through to the
				// unmatched log.
				if (m.group(BIG_ERROR_LEVEL).equals(BIG_ERROR_LEVEL_ERROR)) {
				
					// try and find a match on the message or the line after it
					String nextLine = m.group(ERROR_SHORT_PROCESS);
					for (Iterator<Map.Entry<String, String[]>> i = findError.entrySet().iterator(); i.hasNext(); ) {
						Map.Entry<String, String[]> next = i.next();
						if (m.group(ERROR_SHORT_JOD_ID).endsWith(next.getKey()) || (nextLine != null && nextLine.endsWith(next.getKey()))) {
							next.getValue()[2] = value;
							i.remove();
							return;
						}
					}
					return;
				}
			}
		}
		
		Logger.getLogger(BWLogAnalyzer.class.getName()).log( Level.INFO, "unmatched log entry: " + value);
	}
	
	protected void activityFinish(String date, String jobId, String process, String activity, String status) throws ParseException {
		CoveragePersister.Activity key = new CoveragePersister.Activity(process, activity);
		FeedStats stat = null;
		// A finish for an activity with no stats entry yet is ignored.
		if ((stat = (FeedStats) activities.get(key)) != null) {
			stat.activityFinish(jobId, date, status);
		}
	}
	protected void activityStart(String date, String jobId, String process, String activity, String evalStatus) {
		CoveragePersister.Activity key = new CoveragePersister.Activity(process, activity);
		FeedStats stat = null;
		// The entry is created on the activity's first start line, even a postEval start that
		// FeedStats then ignores.
		if ((stat = (FeedStats) activities.get(key)) == null) {
			stat = new FeedStats();
			activities.put(key, stat);
		}
		stat.activityStart(jobId, date, evalStatus);
	}
	protected void activityError(String date, String jobId, String process, String activity, String message) {
		CoveragePersister.Activity key = new CoveragePersister.Activity(process, activity);
		FeedStats stat;
		if ((stat = (FeedStats) activities.get(key)) == null) {
			stat = new FeedStats();
			activities.put(key, stat);
		}
		// Keeps the array returned by the inherited activityError, so a later full error line can
		// fill index 2.
		findError.put(message, stat.activityError(jobId, date, message));
	}
	
	
	public Map<CoveragePersister.Activity, CoveragePersister.Stats> getStats() {
		// Returns the live synchronized map, not a copy; iterating it while messages arrive needs
		// a lock on the map.
		return this.activities;
	}
}
