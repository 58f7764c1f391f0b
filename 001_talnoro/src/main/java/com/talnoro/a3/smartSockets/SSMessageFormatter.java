package com.talnoro.a3.smartSockets;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.AbstractMessageFormatter;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.smartSockets.schema.types.SSTypePlugin;
import com.talnoro.a3.tibco.rv.RVTypePlugin;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.throwable.GHException;
import com.smartsockets.TipcException;
import com.smartsockets.TipcMsg;
import com.smartsockets.TipcMsgEnumerator;
import com.smartsockets.TipcMsgEnumeratorElement;
import com.smartsockets.TipcMt;
import com.smartsockets.TipcSvc;
import com.smartsockets.Tut;
import com.smartsockets.TutXml;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Message formatter (for SS)
 *
 */
public class SSMessageFormatter extends AbstractMessageFormatter {

    /**
     * Identifier returned by getID; it carries the same text as the description.
     */
    public static final String FORMATTER_ID   = "TIBCO SmartSockets";
    private static final String DESCRIPTION    = "TIBCO SmartSockets";

    final private String m_messageFormat = "com.smartsockets.TipcMsg";

    /** The currently supported message types for SmartSockets */
    public static String[] SUPPORTED_TYPES = getSupportedTypes();

    @Override
    public String getCompiledType() {
        return m_messageFormat;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getID() {
		return FORMATTER_ID;
    }

    /**
     * Requires a non-null message whose header holds a 'MessageType' with a non-null String value
     * and a 'Subject' field. A missing one raises IllegalArgumentException, and a non-String value
     * fails its cast with ClassCastException. The body is compiled first because the TipcMsg is
     * created there from the message type. Only then can the headers and the destination be set on
     * it.
     */
    public Object compile(A3Message a3msg) throws com.talnoro.utils.throwable.GHException {

        if (a3msg == null)
            throw new IllegalArgumentException("SSMessageFormatter.compile Can not call compile with a null message parameter");
        MessageField fld = a3msg.getHeader().get("MessageType");
        if (fld == null)
            throw new IllegalArgumentException("Cannot complile without 'MessageType' in header");
        String messageType = (String)fld.getValue();
        if (messageType == null)
            throw new IllegalArgumentException("A valid'MessageType' must be specified in the header");

        fld = a3msg.getHeader().get("Subject");
        if (fld == null)
            throw new IllegalArgumentException("SSMessageFormatter.compile Can not complile without 'Subject' in header");
        // Unlike 'MessageType', only the presence of the 'Subject' field is checked, not its
        // value.
        String dest = (String)fld.getValue();

        TipcMsg msg = this.compileBody(a3msg.getBody(), messageType);
        this.compileHeaders(msg, a3msg.getHeader());
        msg.setDest(dest);
        return msg;
    }

    /**
     * Only a subset of header fields are available
     *
     * @param msg
     * @param header
     */
    private void compileHeaders(TipcMsg msg, Message header) {
        // A header is copied only when present and its type matches exactly, so a 'Priority' given
        // as INT rather than SHORT is skipped. Any exception ends the copy and is rethrown to the
        // caller as an IllegalArgumentException.
        try {
            MessageField mf = header.get("ArrivalTime");
            if (mf != null && mf.getType() == NativeTypes.DOUBLE.getType())
                msg.setArrivalTimestamp((Double)mf.getValue());

            mf = header.get("Compressed");
            if (mf != null && mf.getType() == NativeTypes.BOOLEAN.getType())
                msg.setCompression((Boolean)mf.getValue());

            mf = header.get("CorrelationID");
            if (mf != null && mf.getType() == NativeTypes.STRING.getType())
                msg.setCorrelationId((String)mf.getValue());

            mf = header.get("DeliveryMode");
            if (mf != null && mf.getType() == NativeTypes.INT.getType())
                msg.setDeliveryMode((Integer)mf.getValue());

            mf = header.get("DelieveryTimeout");
            if (mf != null && mf.getType() == NativeTypes.DOUBLE.getType())
                msg.setDeliveryTimeout((Double)mf.getValue());

            mf = header.get("Expiration");
            if (mf != null && mf.getType() == NativeTypes.DOUBLE.getType())
                msg.setExpiration((Double)mf.getValue());

            mf = header.get("LBMode");
            if (mf != null && mf.getType() == NativeTypes.INT.getType())
                msg.setLbMode((Integer)mf.getValue());

            mf = header.get("Priority");
            if (mf != null && mf.getType() == NativeTypes.SHORT.getType())
                msg.setPriority((Short)mf.getValue());

            mf = header.get("ReplyTo");
            if (mf != null && mf.getType() == NativeTypes.STRING.getType())
                msg.setReplyTo((String)mf.getValue());

            mf = header.get("Sender");
            if (mf != null && mf.getType() == NativeTypes.STRING.getType())
                msg.setSender((String)mf.getValue());

            mf = header.get("SendTime");
            if (mf != null && mf.getType() == NativeTypes.DOUBLE.getType())
                msg.setSenderTimestamp((Double)mf.getValue());

            mf = header.get("SequenceNo");
            if (mf != null && mf.getType() == NativeTypes.INT.getType())
                msg.setSeqNum((Integer)mf.getValue());
        }
        catch (Exception e) {
            // The original exception is kept as the cause of the IllegalArgumentException.
            throw new IllegalArgumentException("SSMessageFormatter.compile Can not set header fields: " + e.getMessage(), e);
        }
    }

    /**
     * Creates an empty TipcMsg of the named type and adds one named SmartSockets field per body
     * field, in iteration order. The field kind comes from the A3 native type and, for strings and
     * byte arrays, from the meta type. Only TipcException is turned into GHException. A value
     * whose Java class does not match its declared native type fails the cast with
     * ClassCastException.
     */
    private TipcMsg compileBody(Message src, String messageType) throws com.talnoro.utils.throwable.GHException {
        int type = 0;

        TipcMt mt = TipcSvc.lookupMt(messageType);
        TipcMsg msg = TipcSvc.createMsg(mt);
        // When no message can be created for the type name, the conversion stops with a
        // GHException naming that type.
        if (msg == null)
            throw new GHException("Unknown message type '" + messageType + "'");

        Iterator<MessageField> it = src.iterator();
        try {
            while (it.hasNext()) {
                MessageField a3fld = it.next();
                String name = a3fld.getName();
                // Unnamed fields are added under the empty string rather than a null name.
                if (name == null)
                    name = "";

                type = a3fld.getType();
                if (NativeTypes.BOOLEAN.getType() == type)
                    msg.addNamedBool(name, (Boolean)a3fld.getValue());
                else if (NativeTypes.BYTE.getType() == type)
                    msg.addNamedByte(name, (Byte)a3fld.getValue());
                else if (NativeTypes.CHAR.getType() == type)
                    msg.addNamedChar(name, (Character)a3fld.getValue());
                else if (NativeTypes.DOUBLE.getType() == type)
                    msg.addNamedReal8(name, (Double)a3fld.getValue());
                else if (NativeTypes.FLOAT.getType() == type)
                    msg.addNamedReal4(name, (Float)a3fld.getValue());
                else if (NativeTypes.INT.getType() == type)
                    msg.addNamedInt4(name, (Integer)a3fld.getValue());
                else if (NativeTypes.LONG.getType() == type)
                    msg.addNamedInt8(name, (Long)a3fld.getValue());
                else if (NativeTypes.SHORT.getType() == type)
                    msg.addNamedInt2(name, (Short)a3fld.getValue());
                else if (NativeTypes.STRING.getType() == type) {
                    // Meta type 'UTF8' selects a UTF-8 field and 'XML' wraps the text in TutXml.
                    // Any other meta type, including null, gives a plain string field.
                    if ("UTF8".equals(a3fld.getMetaType()))
                        msg.addNamedUtf8(name, (String)a3fld.getValue());
                    else if ("XML".equals(a3fld.getMetaType()))
                        msg.addNamedXml(name, new TutXml((String)a3fld.getValue()));
                    else
                        msg.addNamedStr(name, (String)a3fld.getValue());
                }
                else if (NativeTypes.BYTE_ARRAY.getType() == type) {
                    byte[] b = (byte[])a3fld.getValue();
                    if (SSTypePlugin.GUID_TYPE.getName().equals(a3fld.getMetaType()))
                        msg.addNamedGuid(name, b, 0);
                    else if ("MsgID".equals(a3fld.getMetaType()))
                        msg.addNamedMsgId(name, b, 0);
                    else
                        msg.addNamedBinary(name, b, 0, b.length);
                }
                else if (NativeTypes.DATETIME.getType() == type) {
                    Date date = (Date)a3fld.getValue();
                    // Milliseconds are divided down to whole seconds with integer truncation, so a
                    // Date at 1,500 ms since the epoch is sent as 1 and the sub-second part is
                    // dropped.
                    msg.addNamedTimestamp(name, date.getTime() / 1000);
                }
                else if (NativeTypes.MESSAGE.getType() == type) {
                    // Nested A3 messages are compiled recursively, each into its own TipcMsg,
                    // which is then added as a message field of this one.
                    Message inner = (Message)a3fld.getValue();

                    // the actual type is not supported....
                    TipcMsg nested = this.compileBody(inner, "info");
                    msg.addNamedMsg(name, nested);
                }
                else if (NativeTypes.XML.getType() == type) {
                    msg.addNamedXml(name, new TutXml((String)a3fld.getValue()));
                }
                else {
                    // Any native type without a branch aborts the whole conversion; no partial
                    // message is returned.
                    throw new GHException("Unknown message type, cannot convert to TipcMsg ");
                }
            }
            return msg;
        }
        catch (TipcException tipc) {
            tipc.printStackTrace();
            // Only the exception's message text is carried into the GHException, after the stack
            // trace is printed to standard error.
            throw new GHException(tipc.getMessage());
        }
    }

    public A3Message decompile(Object obj) throws com.talnoro.utils.throwable.GHException {
        TipcMsg msg = (TipcMsg)obj;

        DefaultMessage a3header = decompileHeaders(msg);
        A3Message a3m = new A3Message(a3header, decompileMessage(msg));
        return a3m;
    }

    private DefaultMessage decompileHeaders(TipcMsg msg) {
        DefaultMessage a3header = new DefaultMessage();
        a3header.add(new MessageField("Subject", msg.getDest()));

        TipcMt type = msg.getType();
        a3header.add(new MessageField("MessageType", type.getName()));

        a3header.add(new MessageField("ArrivalTime", msg.getArrivalTimestamp()));
        a3header.add(new MessageField("Compressed", msg.getCompression()));
        a3header.add(new MessageField("CorrelationID", msg.getCorrelationId()));
        a3header.add(new MessageField("DeliveryMode", msg.getDeliveryMode()));
        a3header.add(new MessageField("DelieveryTimeout", msg.getDeliveryTimeout()));
        a3header.add(new MessageField("Expiration", msg.getExpiration()));
        a3header.add(new MessageField("LBMode", msg.getLbMode()));
        // 'MessageID' and 'PacketSize' only flow this way: compileHeaders never reads them, so
        // they are not set on a compiled message.
        a3header.add(new MessageField("MessageID", msg.getMessageId()));
        a3header.add(new MessageField("PacketSize", msg.getPacketSize()));
        a3header.add(new MessageField("Priority", msg.getPriority()));
        a3header.add(new MessageField("ReplyTo", msg.getReplyTo()));
        a3header.add(new MessageField("Sender", msg.getSender()));
        a3header.add(new MessageField("SendTime", msg.getSenderTimestamp()));
        a3header.add(new MessageField("SequenceNo", msg.getSeqNum()));

        return a3header;
    }

    /**
     * Walks the message's fields with the SmartSockets enumerator and builds one A3 field per
     * element, tagging each with a meta type that names the SmartSockets kind. Nested messages are
     * handled by recursion. Any TipcException becomes a GHException carrying its message text.
     */
    private Message decompileMessage(TipcMsg srcMsg) throws GHException {
        Message dstMsg = new DefaultMessage();

        try {
            TipcMsgEnumerator it = srcMsg.getEnumerator();

            while (it.hasMoreElements()) {
                TipcMsgEnumeratorElement element = (TipcMsgEnumeratorElement)it.nextElement();
                String fieldName = element.getName();
                MessageField mf = null;

                // field type codes as reported by the SmartSockets enumerator
                switch (element.getType()) {
                    // The meta types 'UTF8', 'XML', 'MsgID' and the GUID type name set below are
                    // the strings compileBody compares against when it chooses a field kind. 'Str'
                    // and other meta types fall to its plain string or binary branch.
                    case 75 :
                        mf = new MessageField(fieldName, element.getBool());
                        mf.setMetaType(SSTypePlugin.BOOLEAN_TYPE.getName());
                        break;
                    case 1 :
                        mf = new MessageField(fieldName, element.getChar());
                        mf.setMetaType("Char");
                        break;
                    case 5 :
                        mf = new MessageField(fieldName, element.getInt2());
                        mf.setMetaType("Int2");
                        break;
                    case 7 :
                        mf = new MessageField(fieldName, element.getInt4());
                        mf.setMetaType("Int4");
                        break;
                    case 9 :
                        mf = new MessageField(fieldName, element.getInt8());
                        mf.setMetaType("Int8");
                        break;
                    case 77 :
                        mf = new MessageField(fieldName, element.getByte());
                        mf.setMetaType("Byte");
                        break;
                    case 64 :
                        mf = new MessageField(fieldName, element.getGuid(), SSTypePlugin.GUID_TYPE.getName());
                        break;
                    case 11 :
                        mf = new MessageField(fieldName, element.getReal4());
                        mf.setMetaType("Real4");
                        break;
                    case 13 :
                        mf = new MessageField(fieldName, element.getReal8());
                        mf.setMetaType("Real8");
                        break;
                    case 66 :
                        mf = new MessageField(fieldName, element.getMsgId(), "MsgID");
                        break;
                    case 71 :
                        mf = new MessageField(fieldName, GHDate.createDateTime(Tut.cvtTimeout(element.getTimestamp())),"Timestamp");
                        break;
                    case 3 :
                        mf = new MessageField(fieldName, element.getStr(), "Str");
                        break;
                    case 73:
                        mf = new MessageField(fieldName, element.getUtf8(), "UTF8");
                        break;
                    case 2 :
                        mf = new MessageField(fieldName, element.getBinary(), RVTypePlugin.BINARY_TYPE.getName());
                        break;
                    case 70 :
                        mf = new MessageField(fieldName, element.getXml().getStr(), "XML");
                        break;
                    case 17 :
                        mf = new MessageField(fieldName, this.decompileMessage(element.getMsg()), "Msg");
                        break;
                    default :
                        throw new GHException("Field type not currently supported");
                }

                if (mf != null)
                    dstMsg.add(mf);
            }
        }
        catch (TipcException tipc) {
            throw new GHException(tipc.getMessage());
        }

        return dstMsg;
    }

    /**
     * Probes the message type numbers -1 down to -999 and collects the name of each one that
     * SmartSockets returns. The names are sorted alphabetically, and '<None>' is then inserted at
     * index 0, ahead of them. This runs once, during static initialisation of SUPPORTED_TYPES.
     */
    private static String[] getSupportedTypes() {
        Vector<String> t = new Vector<String>();
        TipcMt mt = null;
        for (int val = -1; val > -1000; val--) {
            if ((mt = TipcSvc.lookupMt(val)) != null)
                t.add(mt.getName());
        }

        Collections.sort(t);
        t.insertElementAt("<None>", 0);
        String[] result = t.toArray(new String[0]);
        return result;
    }
}
