/*
 * Parses a BW process XML document as a SAX handler, then serves the result through the process
 * model interface. Element events drive a small state machine. m_currentActivity marks parsing
 * inside an activity, starter, startName or endName element. m_foundType and m_configValues mark
 * type and config sections, and m_transitionValues marks a transition. Text is gathered across
 * characters calls into the top entry of the relevant stack and stored when elements close. Routes
 * are built lazily from the finished transition list and cached, so getRoutes belongs after
 * parsing completes.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model;

import com.talnoro.routing.Route;
import com.google.common.base.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements the processing of process XML files.
 * 
 */
public class ProcessDefaultHandler extends DefaultHandler implements IBWProcessObjectModel {
  private static final String STARTER      = "starter";
  private static final String ACTIVITY     = "activity";
  private static final String TYPE         = "type";
  private static final String CONFIG       = "config";
  private static final String TRANSITION   = "transition";
  private static final String FROM         = "from";
  private static final String TO           = "to";
  private static final String IMPORT       = "import";
  private static final String NAMESPACE    = "namespace";
  private static final String SCHEMA_LOCATION = "schemaLocation";
  private static final String START		   = "startName";
  private static final String END		   = "endName";
  private static final String GROUP		   = "group";
  
  /**
   * Ordinary activities in document order; the start and end activities are held separately and
   * are not in this list.
   */
  private final List<ProcessActivity> m_activities = new ArrayList<ProcessActivity>();
  /**
   * Non-null between the opening and closing tags of an activity-like element; while it is set,
   * other elements are read as parts of that activity.
   */
  private ProcessActivity m_currentActivity;
  /**
   * True only inside a type element of the current activity, so that element's text becomes the
   * activity type.
   */
  private boolean m_foundType = false;
  /**
   * True inside startName or endName, whose element text forms the activity name because there is
   * no name attribute.
   */
  private boolean m_inNameElement = false;
  /**
   * Entries are {element local name, accumulated text}. The stack is non-null only inside a config
   * element, and each nested element pushes one entry, which is popped and stored when that
   * element closes.
   */
  private Stack<String[]> m_configValues;
  /**
   * Entries are {element local name, accumulated text}; non-null only inside a transition, and
   * entries stay on the stack until the transition closes.
   */
  private Stack<String[]> m_transitionValues;
  private final List<Transition> m_transitions = new ArrayList<Transition>();
  /**
   * Namespace prefix to URI for every prefix mapping seen; a prefix declared twice keeps the last
   * URI.
   */
  private final Map<String, String> m_schemas = new HashMap<String, String>();
  private final Map<String, String> m_imports = new HashMap<String, String>();
  private ProcessActivity m_endActivity;
  private ProcessActivity m_startActivity;
  /**
   * Innermost enclosing group, or null at top level; groups chain through their parent, so closing
   * one restores the outer group.
   */
  private ProcessItem group;
  private final String m_processPath;
  /**
   * Cached result of getRoutes; null until it is first requested.
   */
  private Collection<Route<String>> m_branches;
  
  /**
   * Construct a new process model parser for a BW process
   * @param processPath the path of the process being parsed
   */
  public ProcessDefaultHandler(final String processPath) {
    m_processPath = processPath;
  }
  
  /* (non-Javadoc)
   * @see com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel#getProcessPath()
   */
  @Override
  public String getProcessPath() {
    return m_processPath;
  }

	// / Event processing implementation


  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  @Override
  public void startPrefixMapping(final String prefix, final String uri) throws SAXException {
    m_schemas.put(prefix, uri);
  }

  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(final String uri, final String localName,
                           final String qName, final Attributes attributes) throws SAXException {
    // Imports and groups are handled before the activity checks and do not return, so they are
    // recorded even inside an activity.
    if (localName.equals(IMPORT)) { //$NON-NLS-1$
    	String namespace = attributes.getValue(NAMESPACE);
    	String schemaLocation = attributes.getValue(SCHEMA_LOCATION);
    	m_imports.put(namespace, schemaLocation);
    } else if (localName.equals(GROUP)) {
    	// The anonymous subclass is needed because ProcessItem is abstract; the new group's parent
    	// is the current group.
    	group = new ProcessItem(group) {};
    	group.setName(attributes.getValue("name"));
    }
    
    if (m_currentActivity != null) {
      if (localName.equals(TYPE)) { //$NON-NLS-1$
        m_foundType = true;
      } else if (localName.equals(CONFIG)) { //$NON-NLS-1$
        m_configValues = new Stack<String[]>();
      } else { 
    	// Inside config, each attribute is stored under its qualified name, and the element is
    	// pushed so its text can be stored under its local name when it closes.
    	if (m_configValues != null) {
	        for (int i = 0; i < attributes.getLength(); i++) {
	          m_currentActivity.saveState().getConfigurationDetails().put(attributes.getQName(i), attributes.getValue(i));
	        }
    		
	        String[] item = { localName, "" }; //$NON-NLS-1$
	        m_configValues.push(item);
	        return;
        }
      }
    } else { 
      // A starter or activity takes its name from the name attribute, and the current group
      // becomes its parent.
      if (localName.equals(STARTER) || localName.equals(ACTIVITY)) { //$NON-NLS-1$
        final String name = attributes.getValue("name");
        m_currentActivity = new ProcessActivity(group);
        m_currentActivity.setName(name);
      } else if (localName.equals(END) || localName.equals(START)) { //$NON-NLS-1$
        // startName and endName have no name attribute, so the characters handler reads the name
        // from the element text.
        m_currentActivity = new ProcessActivity(group);
        m_inNameElement = true;
      } else if (localName.equals(TRANSITION)) {
        m_transitionValues = new Stack<String[]>();
      } else {
    	// Each child of a transition, such as from or to, is pushed with empty text for characters
    	// to fill.
    	if (m_transitionValues != null) {
            String[] item = { localName, "" }; //$NON-NLS-1$
            m_transitionValues.push(item);
    	}
      }
    }
  }
 
  /* (non-Javadoc)
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters(final char[] ch, final int start, final int length) throws SAXException {
    // SAX may deliver one text node in several chunks, so each branch appends to the text already
    // held instead of replacing it.
    if (m_currentActivity == null) {
      if (m_transitionValues != null && m_transitionValues.size() > 0) {
        // The top entry is the last child opened and stays on the stack after its element closes.
        // Whitespace between children is therefore appended to it, which is why from and to are
        // trimmed when routes are built.
        final String currentTo = m_transitionValues.peek()[1];
        StringBuffer buffer = new StringBuffer();
        if (currentTo != null) {
          buffer.append(currentTo);
        }
        buffer.append(new String(ch, start, length));
        m_transitionValues.peek()[1] = buffer.toString();
      }
    } else {
      if (m_foundType) {    
        final String currentType = m_currentActivity.getType();
        StringBuffer buffer = new StringBuffer();
        if (currentType != null) {
          buffer.append(currentType);
        }
        buffer.append(new String(ch, start, length));
        m_currentActivity.setType(buffer.toString());
      } else if (m_configValues != null && m_configValues.size() > 0) {
        final String currentType = m_configValues.peek()[1];
        StringBuffer buffer = new StringBuffer();
        if (currentType != null) {
          buffer.append(currentType);
        }
        buffer.append(new String(ch, start, length));
        m_configValues.peek()[1] = buffer.toString();
      } else if (m_currentActivity.getName() == null) {
        m_currentActivity.setName(new String(ch, start, length));
      } else if (m_inNameElement) {
        m_currentActivity.setName(m_currentActivity.getName() + new String(ch, start, length));
      }
    }
  }
 
  /** 
   * {@inheritDoc}
   */
  @Override
  public void endElement(final String uri, final String localName,
                         final String qName) throws SAXException {
    // Group closing is checked first, so a group end never closes the current activity.
    if (localName.equals(GROUP)) {
    	group = group.getGroup();
    } else if (m_currentActivity != null) {
      if (localName.equals(STARTER) || localName.equals(ACTIVITY)
          || localName.equals(END) || localName.equals(START)) {
    	// starter and startName both fill the start activity, so a later one replaces an earlier
    	// one; only plain activity elements go into m_activities.
    	if (localName.equals(STARTER)) {
    		m_startActivity = m_currentActivity;
    	} else if (localName.equals(END)) {
    		m_endActivity = m_currentActivity;
    	} else if (localName.equals(START)) {
    		m_startActivity = m_currentActivity;
    	} else {
	        m_activities.add(m_currentActivity);
    	}
        // Clearing the activity returns parsing to top-level mode, where transitions are
        // recognised.
        m_currentActivity = null;
        m_inNameElement = false;
      } else if (localName.equals(TYPE)) {
        m_foundType = false;
      } else if (localName.equals(CONFIG)) {
        m_configValues = null;
      } else if (m_configValues != null && m_configValues.size() > 0) {
        final String[] entry = m_configValues.pop();
        m_currentActivity.saveState().getConfigurationDetails().put(entry[0], entry[1]);
      }
    } else if (localName.equals(TRANSITION)) {
      final Transition transition = new Transition();
      // Entries pop in reverse document order. With two from children, the first one in the
      // document is set last and wins; children other than from and to are dropped.
      while (m_transitionValues.size() > 0) {
        final String[] entry = m_transitionValues.pop();
        if (entry[0].equals(FROM)) {
          transition.setFrom(entry[1]);
        } else if (entry[0].equals(TO)) {
          transition.setTo(entry[1]);
        }
      }
      // Resetting the stack stops text and elements after the transition from being collected.
      m_transitionValues = null;
      m_transitions.add(transition);
    }
  }
    
  @Override
  public List<ProcessActivity> getActivities() {
    return m_activities;
  }
  
  /**
   * Gets the list of Transitions.  These represent connection between activities
   * @return the list of Transitions
   */
  @Override
  public List<Transition> getTransitions() {
    return m_transitions;
  }
  
  @Override
  public Collection<Route<String>> getRoutes() {
	  // Built only once, so transitions added after the first call are not reflected.
	  if (m_branches == null) {
		  final Map<String, Set<String>> source = new HashMap<String, Set<String>>();
		  final Map<String, Set<String>> target = new HashMap<String, Set<String>>();
		  X_buildSourceAndTargetMaps(source, target, m_transitions);
		  // The predicate returns true for every route, so it rejects nothing before minimal is
		  // applied.
		  m_branches = Route.minimal(Route.trace(source, target, new Predicate<Route<String>>() {
			@Override
			public boolean apply(Route<String> visited) {
				return true;
			}
		 })); 
		  Route.uniqueNames(m_branches);
	  }
	  return m_branches;
  }
  
  @Override
  public Map<String, String> getSchemas() {
	return m_schemas;
  }

  @Override
  public Map<String, String> getImports() {
	return m_imports;
  }
  
  /* (non-Javadoc)
   * @see com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel#getEndActivity()
   */
  @Override
  public ProcessActivity getEndActivity() {
	return m_endActivity;
  }

  /* (non-Javadoc)
   * @see com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel#getStartActivity()
   */
  @Override
  public ProcessActivity getStartActivity() {
	return m_startActivity;
  }

  /* (non-Javadoc)
 * @see com.talnoro.tibco.bw.synchronisation.resourceparsing.process.model.IBWProcessObjectModel#getActivity(java.lang.String)
 */
  @Override
  public ProcessActivity getActivity(final String activityName) {
	  // Searches the start activity, then the ordinary activities, then the end activity. It
	  // returns the first activity whose trimmed name exactly equals activityName, or null when
	  // none matches.
	  final List<ProcessActivity> all = X_getAllActivities();
	  for (ProcessActivity activity: all) {
		  final String an = activity.getName().trim();
		  if (an.equals(activityName)) {
			 return activity;
		  }
	  }
	  return null;
  }
  
  /**
   * Builds a fresh list on each call, so callers can change it without touching the parsed model.
   */
  private List<ProcessActivity> X_getAllActivities() {
	  final ArrayList<ProcessActivity> list = new ArrayList<ProcessActivity>();
	  if (m_startActivity != null) {
		  list.add(m_startActivity);
	  }
	  list.addAll(m_activities);
	  if (m_endActivity != null) {
		  list.add(m_endActivity);
	  }
	  return list;
  }
  
  /**
   * Indexes transitions both ways: source maps each trimmed from name to the names it leads to,
   * and target maps each to name to the names leading into it. Example: A->B and A->C give source
   * {A:[B,C]} and target {B:[A], C:[A]}. A repeated transition adds nothing because the values are
   * sets.
   */
  private void X_buildSourceAndTargetMaps(final Map<String, Set<String>> source, final Map<String, Set<String>> target, final List<Transition> transitions) {
	  for (final Transition transition : transitions) {
		  final String from = transition.getFrom().trim();
		  final String to = transition.getTo().trim();
		  // Target
		  Set<String> sourceTargets = null;
		  if (source.containsKey(from)) {
			  sourceTargets = source.get(from);
		  } else {
			  sourceTargets = new HashSet<String>();
			  source.put(from, sourceTargets);
		  }
		  // From here, you can reach the 'to' if we continue
		  sourceTargets.add(to);
		  // Source
		  Set<String> targetSources = null;
		  if (target.containsKey(to)) {
			  targetSources = target.get(to);
		  } else {
			  targetSources = new HashSet<String>();
			  target.put(to, targetSources);
		  }
		  // To here, you could have come from the 'from' if we start there
		  targetSources.add(from);
	  }
  }
}
