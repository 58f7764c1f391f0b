package com.talnoro.ghviewer.plugins.rvmsg.content;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.TransportEvent;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghviewer.api.DatasourceSchemaException;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.throwable.GHException;

import java.util.Iterator;
import java.util.Vector;

/**
 * One configured message: a name, a listen subject and the fields to extract. Each received
 * message is flattened into an output message and passed to the parent subscriber.
 */
public class MessageItem implements TransportListener {

	/** the name reserved for the attribute holding the received subject */
	public static final String	COUNTER_RECEIVED_SUBJECT = "receivedsub";
	/** the name reserved for the attribute holding the listener subject (used by the message item) */
	public static final String	COUNTER_LISTENER_SUBJECT = "listensub";
	/** the name reserved for the attribute holding the msg name */
	public static final String	COUNTER_MESSAGE_NAME = "msgname";
	
	/** the identifier used on the config for the rv msg */
	private static final String	CONFIG = "message";
	/** the identifier used on the config for the name of the msg */
	private static final String	CONFIG_NAME	= "name";
	/** the identifier used on the config for the subject the rv msg is received on */
	private static final String	CONFIG_SUBJECT = "subject";
	/** the identifier used on the config for the sub element that contains field information */
	private static final String	CONFIG_FIELDS = "fields";
	/** the idenfitier used on the config for marking if default values should be used or not */
	private static final String	CONFIG_USE_DEFAULT_VALUES = "useDefaultValues";

	
	/** the name of the rv msg message item */
	private String				m_name;
	/** the fields that comprise this rv msg */
	private final Vector 	    m_fields = new Vector();
	/** the subject the rv msg source will be listening on */
	private String 				m_subject;
	/** if unable to write a field then whether to use a default value or ignore the field */
	private boolean 			m_useDefaultValues = false;
	/** the parent subscriber */
	private MessageSubscriber	m_parentSubscriber = null;
	
	
	/**
	 * Create a new MessageItem with the specified details
	 * 
	 * @param p_name
	 *            The name of this MessageItem
	 * @param p_subject
	 *            The subject this MessageItem will listen on
	 * @param p_useDefaultValues
	 *            Indicates if should use default values for fields that can't be written
	 */
	public MessageItem(String p_name, String p_subject, boolean p_useDefaultValues) {
		setName(p_name);
		setSubject(p_subject);
		setUseDefaultValues(p_useDefaultValues);
	}
	
	/**
	 * Create a new MessageItem and load the information from the specified
	 * configuration
	 * 
	 * @param p_config
	 *            The configuration to load the MesageItem information from
	 */
	public MessageItem(Config p_config) {
		restoreState(p_config);
	}
	
    public void restoreState(Config p_config) {
		// load the details about this MessageItem
		setName(p_config.getString(CONFIG_NAME));
		setSubject(p_config.getString(CONFIG_SUBJECT));
		setUseDefaultValues(p_config.getBoolean(CONFIG_USE_DEFAULT_VALUES, false));
		
		// create a FieldItem for each field config present
		m_fields.clear();
		// m_fields is cleared first, so a restore replaces the fields rather than appending. A
		// missing fields element leaves the item with no fields.
		Config fields = p_config.getChild(CONFIG_FIELDS);
		if (fields != null) {
			Iterator iter = fields.getChildren().iterator();
			while (iter.hasNext()) {
				Config fieldCfg = (Config) iter.next();
				FieldItem field = new FieldItem(fieldCfg);
				m_fields.add(field);
			}
		}
	}
	
    public Config saveState() {
        Config config = new SimpleXMLConfig(CONFIG);
        config.set(CONFIG_NAME, getName());
        config.set(CONFIG_SUBJECT, getSubject());
        config.set(CONFIG_USE_DEFAULT_VALUES, isUseDefaultValues());
		// The fields element is written only when non-empty. restoreState treats its absence as no
		// fields, so a save and restore round trip holds.
		if(m_fields.size() > 0) {
			Config fields = new SimpleXMLConfig(CONFIG_FIELDS);
			Iterator iter = m_fields.iterator();
			while (iter.hasNext()) {
			    fields.addChild(((FieldItem)iter.next()).saveState());
			}
			config.addChild(fields);
		}
        return config;
    }
    
    /**
     * Retrieve the MessageSubscriber that is the parent of this MessageItem
     * 
     * @return The MessageSubscriber that created this MessageItem
     */
    public MessageSubscriber getMessageSubscriber() {
    	// Null until setMessageSubscriber is called.
    	return m_parentSubscriber;
    }
    
	/**
	 * Get the name of this MesageItem
	 * 
	 * @return The name of the MesageItem
	 */
	public String getName() {
		return m_name;
	}
	
	/**
	 * Get the subject this MessageItem will be listening on
	 * 
	 * @return The subject on which this MessageItem should be listening
	 */
	public String getSubject() {
		return m_subject;
	}
	
	/**
	 * Find out if this MesageItem will use default values if it cannot write a field
	 * 
	 * @return True if this MessageItem will use default values, false if it will ignore any field that cannot be written
	 */
	public boolean isUseDefaultValues() {
		return m_useDefaultValues;
	}
	
	/**
	 * Set the name of this MessageItem
	 * 
	 * @param p_name
	 *            The name of the MesageItem
	 */
	public void setName(String p_name) {
		m_name = p_name;
	}
		
	/**
	 * Set the MessageSubscriber that is the parent of this MessageItem
	 * 
	 * @param p_parent The MessageSubscriber that created this MessageItem
	 */
	public void setMessageSubscriber(MessageSubscriber p_parent) {
		m_parentSubscriber = p_parent;
	}
	
	
	/**
	 * Set the subject this MessageItem will be listening on
	 * 
	 * @param p_subject
	 *            The subject on which this MessageItem should be listening
	 */
	public void setSubject(String p_subject) {
		m_subject = p_subject;
	}
	
	/**
	 * Set whether this MessageItem will use default values or not if a field cannot be written
	 * 
	 * @param p_useDefaultValues
	 *            Whether or not this MesageItem should use default values if cannot write the message values 
	 */
	public void setUseDefaultValues(boolean p_useDefaultValues) {
		m_useDefaultValues = p_useDefaultValues;
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.TransportListener#destroy()
	 */
	public void destroy() {
	}
	
	/* (non-Javadoc)
	 * @see com.talnoro.a3.a3core.TransportListener#onMessage(com.talnoro.a3.a3core.TransportEvent)
	 */
	public void onMessage(TransportEvent p_msgEvent) {
		
		// The parent subscriber must be set first, or line 908 throws NullPointerException. A null
		// body makes every retrieveField return null, even with defaults, leaving only the three
		// base fields.
		A3Message msg = p_msgEvent.getMessage();
		Message inputHeader = msg.getHeader();
		Message inputBody = msg.getBody();
		
		try {
			// create the output message from the input message
			Message outgoingMsg = X_createOutputMessage(inputHeader);
			
			// add all the output fields
			X_addOutputFields(outgoingMsg, inputBody);
			
			// inform the parent subscriber about this new message
			m_parentSubscriber.onReceiveMessageItem(getName(), outgoingMsg);
			
		} catch (GHException e) {
			// The message is dropped and only a stack trace is printed. Field conversion does not
			// throw: a value that cannot be converted counts as a missing field.
			e.printStackTrace();
		}		
	}
	
	/**
	 * Create the base message that all the output messages will contain.
	 * 
	 * @param p_inputMsg
	 *            The header of the received message
	 *
	 * @return A message containing the message name, received subject and listener subject
	 * @throws GHException
	 *             if the header is missing or has no subject
	 */
	private Message X_createOutputMessage(Message p_inputMsg) throws GHException {
		
		if(p_inputMsg == null) {
			throw new GHException(GHMessages.MessageItem_rvmsgInputMsgErrExcep);
		}
		
		// The header's subject field is renamed to the reserved counter name before it is added.
		MessageField receivedSubject = p_inputMsg.get("subject");
		if(receivedSubject == null) {
			throw new GHException(GHMessages.MessageItem_rvmsgFailRetrieveErrorExcep);
		}
		
		// retrieve information about the msg
		receivedSubject.setName(MessageItem.COUNTER_RECEIVED_SUBJECT);
		
		// use the subject user has requested to listen on
		MessageField listenerSubject = new MessageField(MessageItem.COUNTER_LISTENER_SUBJECT, getSubject());
		
		// use the message name user has provided
		MessageField messageName = new MessageField(MessageItem.COUNTER_MESSAGE_NAME, getName());
		
		Message outputMsg = new DefaultMessage();
		
		// populate the output message, be careful of the order that things are added
		outputMsg.add(messageName);
		outputMsg.add(receivedSubject);
		outputMsg.add(listenerSubject);
		
		return outputMsg;
	}
	
	/**
	 * Add all the fields defined in this MessageItem to the output message.
	 * This will retrieve the values for the defined fields from the received
	 * message body.
	 * 
	 * @param p_outputMsg
	 *            The message where all the extracted fields will be stored
	 * @param p_inputMsg
	 *            The received message body from which to create the fields
	 */
	private void X_addOutputFields(Message p_outputMsg, Message p_inputMsg) {
		// create each field defined by this MessageItem
		Iterator iter = m_fields.iterator();
		while (iter.hasNext()) {
			FieldItem field = (FieldItem) iter.next();
			// When defaults are off, a field with no value is left out entirely, so output
			// messages can differ in field count.
			MessageField msgField = field.retrieveField(p_inputMsg, isUseDefaultValues());
			if(msgField != null) {
				p_outputMsg.add(msgField);
			}			
		}
	}

	/**
	 * Add all the fields that belongs to this subsource as counters to the supplied schema
	 * 
	 * @param p_schema the IDatasourceSchema to add this subsource's fields to on schema creation
	 * @param p_subsourceId the id used by this subsource in the supplied schema
	 * @throws DatasourceSchemaException if the fields cannot be added to the schema
	 */
	public void addFieldsAsCounters(IDatasourceSchema p_schema, String p_subsourceId) throws DatasourceSchemaException {
		
		Iterator iter = m_fields.iterator();
		while(iter.hasNext()) {
			FieldItem item = (FieldItem)iter.next();
			// The counter id must equal the id name that retrieveField puts on the output field.
			// Both labels use the raw name.
			p_schema.addCounter(p_subsourceId, item.getIdName(), item.getName(), item.getName(), item.getDataType(), item.getDataTypeLength(), 10);
		}
	}
	
	/**
	 * Return the number of fields configured. This is to return number of rows
	 * for table
	 * 
	 * @return The number of fields configured
	 */
	public int getNumberFields() {
		return m_fields.size();
	}
	
	/**
	 * Retrieve the field at the given index
	 * 
	 * @param p_row
	 *            The row for which to retrieve the field
	 * @return The field at the given row
	 */
	public FieldItem getField(int p_row) {
		// Index is the Vector position. Out of range throws ArrayIndexOutOfBoundsException.
		return (FieldItem) m_fields.get(p_row);
	}
	
	/**
	 * Remove the given field from this message item. If the field cannot be
	 * found then it will do nothing.
	 * 
	 * @param p_field
	 *            The FieldItem to remove from this MessageItem
	 */
	public void removeField(FieldItem p_field) {
		// FieldItem defines no equals, so the match is by identity and only the first occurrence
		// is removed.
		m_fields.remove(p_field);
	}
	
	/**
	 * Keeps the field's position. If p_old is absent, p_new is appended at the end.
	 */
	public void replaceField(FieldItem p_old, FieldItem p_new) {
		int index = m_fields.indexOf(p_old);
		
		if(index == -1) {
			addField(p_new);
		} else {
			m_fields.remove(index);
			m_fields.add(index, p_new);
		}
	}
	
	/**
	 * Add a new field to this MessageItem
	 * 
	 * @param p_field
	 *            The field to add to this MessageItem
	 */
	public void addField(FieldItem p_field) {
		m_fields.add(p_field);
	}
	
	/**
	 * Compares id names ignoring case, so "Qty" and "qty" clash, as do "a.b" and "a b". Returns
	 * the second id name of the first clashing pair, or null if none.
	 */
	public String getFirstDuplicateFieldName() {
		int totalFields = m_fields.size();
		
		// check all fields
		for (int i=0; i<totalFields; i++) {
			FieldItem curField = (FieldItem)m_fields.get(i);
			// check all fields against the current field
			for (int j=0; j<totalFields; j++) {				
				FieldItem testField = (FieldItem)m_fields.get(j);
				if (j != i && testField.getIdName().equalsIgnoreCase(curField.getIdName())) {
					return testField.getIdName();
				}
			}
		}
		
		return null;
	}
}
