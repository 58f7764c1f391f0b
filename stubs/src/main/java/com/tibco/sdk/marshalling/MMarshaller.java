/**
 * Stand-in for the TIBCO AE SDK's MMarshaller: packs an MTree into the AE wire form of a TibrvMsg
 * and back. The message holds "^pfmt^" (the format number given to pack), "^prefixList^" (a
 * message of the distinct path names of the non-scalar classes in the tree, e.g.
 * "/tibco/public/class/ae/Orders"), "^tracking^" (a message whose "^id^" is the tracking id) and
 * "^data^" (the root). A data object is a message with "^class^" (its class's full name) and a
 * field per child, in order (sequence items are named ""); a scalar is a field of its Java type
 * (a character, fixed-point number or interval as its text). The flag is not used.
 */
package com.tibco.sdk.marshalling;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MMarshaller {

	public MMarshaller(boolean flag) {
	}

	public TibrvMsg pack(MTree tree, int format) throws MException {
		try {
			TibrvMsg msg = new TibrvMsg();
			msg.add("^pfmt^", Integer.valueOf(format));
			TibrvMsg prefixes = new TibrvMsg();
			for (String prefix : X_prefixes(tree, new LinkedHashSet<String>())) {
				prefixes.add("", prefix);
			}
			msg.add("^prefixList^", prefixes);
			if (tree.getTrackingInfo() != null) {
				TibrvMsg tracking = new TibrvMsg();
				tracking.add("^id^", tree.getTrackingInfo().getTrackingId());
				msg.add("^tracking^", tracking);
			}
			msg.add("^data^", X_pack(tree));
			return msg;
		} catch (TibrvException e) {
			throw new MException("Cannot pack " + tree.getType() + ": " + e.getMessage());
		}
	}

	/** The tree of the message's "^data^"; a message without it is not an AE message. */
	public MTree unpack(TibrvMsg msg) throws MException {
		try {
			Object data = msg.get("^data^");
			if (!(data instanceof TibrvMsg)) {
				throw new MException("The message holds no AE data: " + msg);
			}
			MTree tree = X_unpack("", (TibrvMsg) data);
			Object tracking = msg.get("^tracking^");
			Object id = tracking instanceof TibrvMsg ? ((TibrvMsg) tracking).get("^id^") : null;
			tree.setTrackingInfo(new MTrackingInfo(id != null ? id.toString() : UUID.randomUUID().toString()));
			return tree;
		} catch (TibrvException e) {
			throw new MException("Cannot unpack the message: " + e.getMessage());
		}
	}

	private static Set<String> X_prefixes(MTree tree, Set<String> prefixes) {
		if (tree.getValue() == null) {
			if (tree.getType() != null && tree.getType().lastIndexOf('/') > 0 && !tree.getType().startsWith("/tibco/public/scalar/")) {
				prefixes.add(tree.getType().substring(0, tree.getType().lastIndexOf('/')));
			}
			for (MTree child : tree.getChildren()) {
				X_prefixes(child, prefixes);
			}
		}
		return prefixes;
	}

	private static TibrvMsg X_pack(MTree tree) throws TibrvException {
		TibrvMsg msg = new TibrvMsg();
		if (tree.getType() != null) {
			msg.add("^class^", tree.getType());
		}
		for (MTree child : tree.getChildren()) {
			Object value = child.getValue();
			if (value == null) {
				msg.add(child.getName(), X_pack(child));
			} else if (value instanceof String || value instanceof Boolean || value instanceof Date || value instanceof byte[] || value instanceof Byte
					|| value instanceof Short || value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
				msg.add(child.getName(), value);
			} else {
				msg.add(child.getName(), value.toString());
			}
		}
		return msg;
	}

	private static MTree X_unpack(String name, TibrvMsg msg) throws TibrvException {
		Object type = msg.get("^class^");
		MTree tree = new MTree(name, type != null ? type.toString() : null, null);
		for (int i = 0; i < msg.getNumFields(); i++) {
			TibrvMsgField field = msg.getFieldByIndex(i);
			if (!"^class^".equals(field.name)) {
				tree.add(field.data instanceof TibrvMsg ? X_unpack(field.name, (TibrvMsg) field.data) : new MTree(field.name, null, field.data));
			}
		}
		return tree;
	}
}
