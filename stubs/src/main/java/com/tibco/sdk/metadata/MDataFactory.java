/**
 * Stand-in for the TIBCO AE SDK's data factory of a class registry: makes empty data objects of
 * its classes, and data objects from an MTree (newData), the reverse of MInstance.serialize. In a
 * tree, a composite node names its class unless its declared class says it (a node under "any"
 * must name it); a scalar is converted to its declared class, or under "any" to the scalar class
 * the node names, if any.
 */
package com.tibco.sdk.metadata;

import com.tibco.sdk.MException;
import com.tibco.sdk.MTrackingInfo;
import com.tibco.sdk.MTree;
import com.tibco.sdk.tools.MNameValuePair;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

public class MDataFactory {
	private final MClassRegistry m_registry;

	MDataFactory(MClassRegistry registry) {
		m_registry = registry;
	}

	/** An instance with no attribute set and a new tracking id. */
	public MInstance newInstance(String className) throws MConstructionException {
		return new MInstance(X_class(className, MModeledClassDescription.class), new MTrackingInfo(UUID.randomUUID().toString()));
	}

	public MSequence newSequence(String className) throws MConstructionException {
		return new MSequence(X_class(className, MSequenceDescription.class));
	}

	public MUnion newUnion(String className) throws MConstructionException {
		return new MUnion(X_class(className, MUnionDescription.class));
	}

	public MAssocList newAssocList() throws MConstructionException {
		return new MAssocList();
	}

	/** The instance the tree's root holds, with the tree's tracking info. */
	public MInstance newData(MTree tree) throws MConstructionException {
		MModeledClassDescription description = X_class(tree.getType(), MModeledClassDescription.class);
		try {
			MInstance instance = (MInstance) X_fromTree(tree, description);
			if (tree.getTrackingInfo() != null) {
				instance.setTrackingInfo(tree.getTrackingInfo());
			}
			return instance;
		} catch (MConstructionException e) {
			throw e;
		} catch (MException e) {
			throw new MConstructionException(e.getMessage());
		}
	}

	/** The tree of a value of the declared class (null for null): a composite node per data object, a leaf per scalar. */
	static MTree toTree(String name, Object value, MClassDescription declared) {
		if (value == null) {
			return null;
		}
		MTree tree;
		if (value instanceof MData) {
			tree = new MTree(name, ((MData) value).getClassDescription().getFullName(), null);
		} else {
			boolean any = !(declared instanceof MPrimitiveClassDescription) || declared == MPrimitiveClassDescription.m_any;
			return new MTree(name, any ? X_scalarType(value) : declared.getFullName(), value);
		}
		if (value instanceof MInstance) {
			for (Enumeration e = ((MModeledClassDescription) ((MInstance) value).getClassDescription()).getAttributes(); e.hasMoreElements();) {
				MAttributeDescription attribute = (MAttributeDescription) e.nextElement();
				X_add(tree, toTree(attribute.getAttributeName(), ((MInstance) value).m_values.get(attribute.getAttributeName()), attribute.getAttributeClassDescription()));
			}
		} else if (value instanceof MSequence) {
			MClassDescription contained = ((MSequenceDescription) ((MSequence) value).getClassDescription()).getContainedClassDescription();
			for (Enumeration e = ((MSequence) value).getItems(); e.hasMoreElements();) {
				X_add(tree, toTree("", e.nextElement(), contained));
			}
		} else if (value instanceof MUnion && ((MUnion) value).getMember() != null) {
			MUnionMemberDescription member = ((MUnion) value).getMember();
			X_add(tree, toTree(member.getMemberName(), ((MUnion) value).m_value, member.getMemberClassDescription()));
		} else if (value instanceof MAssocList) {
			for (MNameValuePair pair : ((MAssocList) value).m_pairs) {
				X_add(tree, toTree(pair.getName(), pair.getValue(), MPrimitiveClassDescription.m_any));
			}
		}
		return tree;
	}

	private Object X_fromTree(MTree node, MClassDescription declared) throws MException {
		MClassDescription description = declared;
		if (declared == MPrimitiveClassDescription.m_any) {
			if (node.getType() == null) {
				return node.getValue();
			}
			description = m_registry.getClassDescription(node.getType());
			if (description == null) {
				throw new MConstructionException("Unknown class " + node.getType() + " for " + node.getName());
			}
		}
		boolean composite = !(description instanceof MPrimitiveClassDescription) || description.getShortName().equals("assocList");
		if (!composite) {
			return description.accept(node.getValue());
		}
		if (node.getValue() != null && !"".equals(node.getValue())) {
			throw new MConstructionException(node.getName() + ": \"" + node.getValue() + "\" is not a " + description);
		}
		if (description instanceof MModeledClassDescription) {
			MInstance instance = newInstance(description.getFullName());
			for (MTree child : node.getChildren()) {
				MAttributeDescription attribute = ((MModeledClassDescription) description).getAttribute(child.getName());
				if (attribute == null) {
					throw new MConstructionException(description + " has no attribute " + child.getName());
				}
				instance.set(child.getName(), X_fromTree(child, attribute.getAttributeClassDescription()));
			}
			return instance;
		}
		if (description instanceof MSequenceDescription) {
			MSequence sequence = newSequence(description.getFullName());
			for (MTree child : node.getChildren()) {
				sequence.append(X_fromTree(child, ((MSequenceDescription) description).getContainedClassDescription()));
			}
			return sequence;
		}
		if (description instanceof MUnionDescription) {
			MUnion union = newUnion(description.getFullName());
			for (MTree child : node.getChildren()) {
				MUnionMemberDescription member = ((MUnionDescription) description).getMember(child.getName());
				if (member == null) {
					throw new MConstructionException(description + " has no member " + child.getName());
				}
				union.setValue(child.getName(), X_fromTree(child, member.getMemberClassDescription()));
			}
			return union;
		}
		MAssocList list = newAssocList();
		for (MTree child : node.getChildren()) {
			list.append(child.getName(), X_fromTree(child, MPrimitiveClassDescription.m_any));
		}
		return list;
	}

	private <T extends MClassDescription> T X_class(String name, Class<T> kind) throws MConstructionException {
		MClassDescription description = m_registry.getClassDescription(name);
		if (!kind.isInstance(description)) {
			throw new MConstructionException(description == null ? "Unknown class " + name : name + " is not a " + kind.getSimpleName());
		}
		return kind.cast(description);
	}

	/** The scalar class of a Java value, or null. */
	private static String X_scalarType(Object value) {
		String type = null;
		if (value instanceof String) {
			type = "string";
		} else if (value instanceof Boolean) {
			type = "boolean";
		} else if (value instanceof Byte) {
			type = "i1";
		} else if (value instanceof Short) {
			type = "i2";
		} else if (value instanceof Integer) {
			type = "i4";
		} else if (value instanceof Long) {
			type = "i8";
		} else if (value instanceof Float) {
			type = "r4";
		} else if (value instanceof Double) {
			type = "r8";
		} else if (value instanceof Character) {
			type = "char";
		} else if (value instanceof byte[]) {
			type = "binary";
		} else if (value instanceof Date) {
			type = "dateTime";
		} else if (value instanceof MInterval) {
			type = "interval";
		} else if (value instanceof BigDecimal) {
			type = "fixed." + ((BigDecimal) value).precision() + "." + Math.max(0, ((BigDecimal) value).scale());
		}
		return type == null ? null : MPrimitiveClassDescription.SCALAR + type;
	}

	private static void X_add(MTree tree, MTree child) {
		if (child != null) {
			tree.add(child);
		}
	}
}
