package com.talnoro.ghTester.component.model;

import java.util.ArrayList;
import java.util.List;

import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.config.Config;
import com.talnoro.schema.SchemaProperties;

/**
 * Stand-in for the host tool's editable message exchange properties of an operation: its pattern
 * (IN_OUT until set), its test and stub endpoints, and its payloads (the schema, root, node
 * formatter and schema properties of each message part). Endpoints and payloads are made on first use, by index, and
 * kept whatever the pattern.
 */
public class EditableMEPProperties implements MEPProperties {

	/** One endpoint's settings. */
	public static class Endpoint implements EndpointGetter, EndpointSetter {
		private String m_transportID;
		private String m_formatterID;
		private String m_dynamicFormatterID;
		private MessageFieldNode m_headerNode;
		private Config m_headerConfig;

		@Override
		public String getTransportID() {
			return m_transportID;
		}

		@Override
		public void setTransportID(String transportID) {
			m_transportID = transportID;
		}

		public String getFormatterID() {
			return m_formatterID;
		}

		@Override
		public void setFormatterID(String formatterID) {
			m_formatterID = formatterID;
		}

		public String getDynamicFormatterID() {
			return m_dynamicFormatterID;
		}

		@Override
		public void setDynamicFormatterID(String dynamicFormatterID) {
			m_dynamicFormatterID = dynamicFormatterID;
		}

		@Override
		public MessageFieldNode getHeaderNode() {
			return m_headerNode;
		}

		@Override
		public void setHeader(MessageFieldNode header) {
			m_headerNode = header;
		}

		@Override
		public Config getHeaderConfig() {
			return m_headerConfig;
		}

		@Override
		public void setHeader(Config header) {
			m_headerConfig = header;
		}
	}

	/** One message part: the schema source ID, the root in it, the node formatter and the schema properties. */
	public static class Payload {
		private String m_schema;
		private String m_root;
		private String m_nodeFormatter;
		private SchemaProperties m_schemaProperties;

		public String getSchema() {
			return m_schema;
		}

		public void setSchema(String schema) {
			m_schema = schema;
		}

		public String getRoot() {
			return m_root;
		}

		public void setRoot(String root) {
			m_root = root;
		}

		public String getNodeFormatter() {
			return m_nodeFormatter;
		}

		public void setNodeFormatter(String nodeFormatter) {
			m_nodeFormatter = nodeFormatter;
		}

		public SchemaProperties getSchemaProperties() {
			return m_schemaProperties;
		}

		public void setSchemaProperties(SchemaProperties schemaProperties) {
			m_schemaProperties = schemaProperties;
		}
	}

	private final EditableRecordable m_source;
	private MEPType m_mepType = MEPType.IN_OUT;
	private final List<Endpoint> m_testEndpoints = new ArrayList<Endpoint>();
	private final List<Endpoint> m_stubEndpoints = new ArrayList<Endpoint>();
	private final List<Payload> m_payloads = new ArrayList<Payload>();

	public EditableMEPProperties(EditableRecordable source) {
		m_source = source;
	}

	/** The item these properties belong to. */
	public EditableRecordable getSource() {
		return m_source;
	}

	public MEPType getMEPType() {
		return m_mepType;
	}

	public void setMEPType(MEPType mepType) {
		m_mepType = mepType;
	}

	@Override
	public Endpoint getTestEndpointGetter(int index) {
		return X_get(m_testEndpoints, index);
	}

	public Endpoint getStubEndpointGetter(int index) {
		return X_get(m_stubEndpoints, index);
	}

	public EndpointSetter getTestEndpointSetter(int index) {
		return X_get(m_testEndpoints, index);
	}

	public EndpointSetter getStubEndpointSetter(int index) {
		return X_get(m_stubEndpoints, index);
	}

	public Payload getPayload(int index) {
		while (m_payloads.size() <= index) {
			m_payloads.add(new Payload());
		}
		return m_payloads.get(index);
	}

	/** One setter that sets every one of the setters. */
	public static EndpointSetter asAggregate(final EndpointSetter... setters) {
		return new EndpointSetter() {
			@Override
			public void setTransportID(String transportID) {
				for (EndpointSetter setter : setters) {
					setter.setTransportID(transportID);
				}
			}

			@Override
			public void setFormatterID(String formatterID) {
				for (EndpointSetter setter : setters) {
					setter.setFormatterID(formatterID);
				}
			}

			@Override
			public void setDynamicFormatterID(String dynamicFormatterID) {
				for (EndpointSetter setter : setters) {
					setter.setDynamicFormatterID(dynamicFormatterID);
				}
			}

			@Override
			public void setHeader(MessageFieldNode header) {
				for (EndpointSetter setter : setters) {
					setter.setHeader(header);
				}
			}

			@Override
			public void setHeader(Config header) {
				for (EndpointSetter setter : setters) {
					setter.setHeader(header);
				}
			}
		};
	}

	private static Endpoint X_get(List<Endpoint> endpoints, int index) {
		while (endpoints.size() <= index) {
			endpoints.add(new Endpoint());
		}
		return endpoints.get(index);
	}
}
