package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.throwable.GHException;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.tibrv.TibrvXml;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class TibcoBusinessWorksLogFormatter extends TibcoRVMessageFormatter {
	
	/**
	 * Shadows the Rendezvous formatter's FORMATTER_ID; getID returns this value, not the inherited
	 * one.
	 */
	public static final String FORMATTER_ID = "Tibco BusinessWorks Log";

    /**
     * descrition for this formatter
     */
    private static final String DESCRIPTION = GHMessages.TibcoBusinessWorksLogFormatter_tibcoBizworksLog;

    /**
     * compiled message type for this formatter
     */
    private static final String MESSAGE_FORMAT = "com.tibco.tibrv.TibrvMsg"; //$NON-NLS-1$

	public TibcoBusinessWorksLogFormatter() {
		// does nothing
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public String getID() {
		return FORMATTER_ID;
	}

	public String getCompiledType() {
		return MESSAGE_FORMAT;
	}

	/**
	 * Unlike its superclass, which answers true, this formatter reads only the fixed names held in
	 * FIELDS.
	 */
	public boolean isDynamic() {
		return false;
	}

	public Object compile(A3Message message) throws GHException {
		throw new GHException("This is a read-only transport");
	}

	public A3Message decompile(Object obj) throws GHException {
        // Null input and input that is not a Rendezvous message are rejected with a GHException
        // before the cast below.
        if (obj == null) {
            throw new GHException("RV Message Error", "Can not decompile message with null obj parameter.");
        }

        if (obj instanceof TibrvMsg == false) {
            throw new GHException("RV Message Error", "Message is not a RV Message - cannot decompile.");
        }
        
        TibrvMsg container = (TibrvMsg)obj;
        
        Message headerField = new DefaultMessage();
        headerField = X_decompile(container, headerField, FIELDS);

        A3Message m = new A3Message(new DefaultMessage(), headerField);
        
        m.setName(""); //$NON-NLS-1$
        return m;
    }

	/**
	 * One node of the field-name tree. from is the source Rendezvous field name, and to is the
	 * name written to the output; a null to makes a sub-message flatten into its parent's output.
	 * map indexes the child nodes by their source names, and a repeated source name keeps the last
	 * child given.
	 */
	private static class Mapping {
		private final Map<String, Mapping> map;
		private final String from;
		private final String to;

		public Mapping(String from, String to, Mapping... mappings) {
			this.from = from;
			this.to = to;
			this.map = new HashMap<String, Mapping>();
			for (Mapping m : mappings) {
				map.put(m.getSourceName(), m);
			}
		}

		public Mapping(String from, Mapping... mappings) {
			this(from, null, mappings);
		}

		public Mapping(Mapping... mappings) {
			this(null, null, mappings);
		}

		public String getSourceName() {
			return from;
		}

		public String getTargetName() {
			return to;
		}

		public Map<String, Mapping> getSubMapping() {
			return map;
		}
	}

	/**
	 * Root node with no names; only its child map is kept. Example: a message {^data^:
	 * {^TRACE_MESSAGE^: "x"}, ^tracking^: {^id^: "42"}, other: 1} yields the header fields
	 * TRACE_MESSAGE="x" and TRACKING_ID="42". Both wrapper messages are flattened and other is
	 * dropped.
	 */
	private static final Map<String, Mapping> FIELDS = new Mapping(
			new Mapping("^data^", new Mapping("^TRACE_MESSAGE^","TRACE_MESSAGE")),
			new Mapping("^tracking^", new Mapping("^id^","TRACKING_ID"))
	).getSubMapping();

	/**
	 * Recursive step shared by every nesting level. It reads fields by index, looks each name up
	 * in the map for this level, appends to out, and returns that same out.
	 */
	private Message X_decompile(final TibrvMsg in, final Message out, final Map<String, Mapping> map) throws GHException {
		try {
	        // iterate through the fields in the tibrv
	        for (int count = 0; count < in.getNumFields(); count++) {
	            TibrvMsgField field = in.getFieldByIndex(count);
	            if (!map.containsKey(field.name)) continue;
	
	            MessageField messageField = null;
	            Mapping mapping = map.get(field.name);
	
	            // decompose each field based on the type of the field
	            switch (field.type) {
	                case TibrvMsg.MSG: {
	                	String node = mapping.getTargetName();
	                	// A null target flattens the sub-message: its mapped fields land directly
	                	// in out, and continue skips the add below.
	                	if (node == null) {
	                		X_decompile((TibrvMsg) field.data, out, mapping.getSubMapping());
	                		continue;
	                	}
	                	
						Message subField = X_decompile(
		                        (TibrvMsg) field.data, new DefaultMessage(), mapping.getSubMapping());
		                messageField = new MessageField(node, subField);
	                    break;
	                }
	                case TibrvMsg.IPADDR32: {
	                    messageField = new MessageField(mapping.getTargetName(), field.data, "IPAddress");
	                    break;
	                }
	                case TibrvMsg.IPPORT16: {
	                    messageField = new MessageField(mapping.getTargetName(), field.data, "IPPort");
	                    break;
	                }
	                case TibrvMsg.OPAQUE: {
	                    messageField = new MessageField(mapping.getTargetName(), field.data, "Opaque");
	                    break;
	               }
	                case TibrvMsg.XML: {
	                	TibrvXml xml = (TibrvXml)field.data;
						try {
							// The bytes are decoded with the encoding that XMLUtils detects in
							// them. If Java does not support that encoding, the platform default
							// charset is used instead.
							messageField = new MessageField(mapping.getTargetName(), new String(xml.getBytes(), XMLUtils.getEncoding(xml.getBytes())), NativeTypes.XML.getType()); 
						} catch (UnsupportedEncodingException e) {
							messageField = new MessageField(mapping.getTargetName(), new String(xml.getBytes()), NativeTypes.XML.getType());
						}
	                    break;
	                }
	                default: {
	                    messageField = new MessageField(mapping.getTargetName(), field.data);
	                    break;
	                }
	            }
	
	            out.add(messageField);
	        }
		} catch (TibrvException te) {
			// Library errors raised while reading the message are rethrown as a GHException that
			// carries the library's message text.
			throw new GHException("RV Message Error", "Errors occurred while retrieving the data from the RV message. Cause - \"" + te.getMessage() + "\".");
		}
		return out;
	}
}
