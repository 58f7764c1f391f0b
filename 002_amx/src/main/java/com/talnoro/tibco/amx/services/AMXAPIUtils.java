/*
 * Converts TIBCO work item data to and from a3core Message objects. Body inputs and added
 * FieldValue entries each become one field, typed by mapType from a type name with a fallback to
 * the string type, and valued by setMessageFieldValue. Header data becomes a fixed set of ten
 * named fields. getFieldMap reads a message back into FieldValue objects keyed by field name. The
 * methods are static and share only the type lookup table.
 */
package com.talnoro.tibco.amx.services;

import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.DefaultMessageField;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.tibco.amx.model.FieldValue;
import com.talnoro.type.NativeTypes;
import com.tibco.n2.brm.api.ItemContext;
import com.tibco.n2.brm.api.WorkItem;
import com.tibco.n2.brm.api.WorkItemBody;
import com.tibco.n2.brm.api.WorkItemState;
import com.tibco.n2.common.datamodel.FieldType;

import java.text.DateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class AMXAPIUtils {

	/**
	 * Maps data model type names to NativeTypes codes, e.g. "Decimal Number" gives the DOUBLE
	 * code; mapType uses the "String" entry for any name not listed here.
	 */
	private static final Map<String, Integer> FIELD_TYPE_MAP = new HashMap<String, Integer>() {{
		put("String", NativeTypes.STRING.getType());
		put("Decimal Number", NativeTypes.DOUBLE.getType());
		put("Integer Number", NativeTypes.INT.getType());
		put("Boolean", NativeTypes.BOOLEAN.getType());
		put("Date", NativeTypes.DATE.getType());
		put("Date Time", NativeTypes.DATETIME.getType());
		put("Time", NativeTypes.TIME.getType());
	}};
	/**
	 * @return Map of Field Name to Values
	 */
	public static Map<String, FieldValue> getFieldMap(Message data){
		Map<String, FieldValue> fields = new HashMap<String, FieldValue>();
		// If two fields share a name, the later one overwrites the earlier, so the map can hold
		// fewer entries than data.size().
		for (int i = 0; i < data.size(); i++) {
			MessageField fieldData = (MessageField) data.get(i);
			fields.put(fieldData.getName(), new FieldValue(fieldData.getName(), fieldData.getMetaType(), fieldData.getValue()));
		}
		return fields;
	}

	public static Message createWorkItemBodyMessage(WorkItemBody body) {
		DefaultMessage root = new DefaultMessage();

		// Any failure ends the loop and is rethrown, so a partial message is never returned.
		try {
			// Only the data model's inputs are copied, in the order the data model returns them.
			for (FieldType fieldType : body.getDataModel().getInputs()) {
				DefaultMessageField markingField = new DefaultMessageField();
				markingField.setName(fieldType.getName());
				// Only the first element of the simple spec's value list is kept; an empty list
				// yields a field flagged as null.
				setMessageFieldValue(markingField, fieldType.getSimpleSpec().getValue().toArray(new String[0]), mapType(fieldType.getType()));
				// The raw type name is kept as the meta type, which getFieldMap later passes into
				// each FieldValue.
				markingField.setMetaType(fieldType.getType().toString());
				root.add(markingField);
			}
		} catch (Throwable t) {
			throw new RuntimeException("Failed to build work item body message", t);
		}

		return root;
	}

	public static Message addFieldsToMessage(Message incoming, Collection<FieldValue> values) {
		// With a null message a new one is built; otherwise fields are appended to the caller's
		// message, which is changed in place and returned.
		Message message = incoming == null ? new DefaultMessage() : incoming;
		for (FieldValue value : values) {
			DefaultMessageField markingField = new DefaultMessageField();
			markingField.setName(value.getName());
			// The value is wrapped in a one-element array, so a null string from getValueAsString
			// produces a field flagged as null.
			setMessageFieldValue(markingField, new String[] { value.getValueAsString() }, mapType(value.getType()));
			message.add(markingField);
		}
		return message;
	}

	static int mapType(String type) {
		// A name absent from the table, e.g. "Currency", maps to the STRING code.
		return FIELD_TYPE_MAP.containsKey(type) ? FIELD_TYPE_MAP.get(type) : FIELD_TYPE_MAP.get("String");
	}

	private static void setMessageFieldValue(DefaultMessageField markingField,
			String[] value, int type) {
		// A null or empty array gives a null value.
		String theValue = value != null && value.length != 0 ? value[0] : null;
		markingField.setValue(theValue, type);
		markingField.setIsNull(theValue == null);
	}

	public static Message createWorkItemHeadersMessage(WorkItem workItem) {
		Message root = new DefaultMessage();
		// Uses the JVM's default locale, so the Arrival Date text depends on where this runs.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		ItemContext itemContext = workItem.getHeader().getItemContext();
		DefaultMessageField procedureName = new DefaultMessageField(
				"Procedure Name", itemContext.getAppName(),
				NativeTypes.STRING.getType());
		DefaultMessageField caseNumber = new DefaultMessageField(
				"Case Number", itemContext.getAppInstance(),
				NativeTypes.STRING.getType());
		// Case Reference carries the same app instance value as Case Number.
		DefaultMessageField caseReference = new DefaultMessageField(
				"Case Reference", itemContext.getAppInstance(),
				NativeTypes.STRING.getType());
		DefaultMessageField stepName = new DefaultMessageField("Step Name",
				workItem.getHeader().getName(), NativeTypes.STRING.getType());
		DefaultMessageField stepDescription = new DefaultMessageField(
				"Step Description", workItem.getHeader().getDescription(),
				NativeTypes.STRING.getType());
		DefaultMessageField workItemMailId = new DefaultMessageField(
				"Work Item ID", workItem.getId().getId(),
				NativeTypes.LONG.getType());
		DefaultMessageField arrivalDate = new DefaultMessageField(
				"Arrival Date", workItem.getHeader().getStartDate() != null ? dateFormat
						.format(workItem.getHeader().getStartDate()
								.toGregorianCalendar().getTime())
						: "", NativeTypes.STRING.getType());
		// True for every state except OPENED, including SUSPENDED; both flags are stored as the
		// strings "true" or "false".
		DefaultMessageField isUnopened = new DefaultMessageField(
				"Is Unopened", new Boolean(
						!WorkItemState.OPENED.equals(workItem.getState()))
						.toString(), NativeTypes.STRING.getType());
		DefaultMessageField isSuspended = new DefaultMessageField(
				"Is Suspended", new Boolean(
						WorkItemState.SUSPENDED.equals(workItem.getState()))
						.toString(), NativeTypes.STRING.getType());
		DefaultMessageField priority = new DefaultMessageField("Priority",
				workItem.getHeader().getPriority(), NativeTypes.INT.getType());

		// Fields are added in a different order from construction (Step Name is second), so
		// readers that go by index see this order.
		root.add(procedureName);
		root.add(stepName);
		root.add(caseNumber);
		root.add(caseReference);
		root.add(stepDescription);
		root.add(workItemMailId);
		root.add(arrivalDate);
		root.add(isUnopened);
		root.add(isSuspended);
		root.add(priority);
		return root;
	}

	/**
	 * @return Process Name Variable Name
	 */
	public static String makeProcessVariableName(String processName) {
		// For example, "Claims" gives "process_id_Claims"; a null name gives "process_id_null".
		return new StringBuilder("process_id_").append(processName).toString();
	}
 
	
}
