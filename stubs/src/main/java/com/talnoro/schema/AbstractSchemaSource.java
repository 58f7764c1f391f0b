package com.talnoro.schema;

import java.io.File;
import java.net.URI;

import com.talnoro.fieldactions.FieldAction;
import com.talnoro.node.INode;
import com.talnoro.tags.DefaultTagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.talnoro.tags.TagReplacer;

/**
 * Stand-in for the host tool's base of schema sources: an ID, a display name, the URI the schema is
 * read from, a stale flag (set until the subclass clears it), and a schema built by the subclass
 * each time it is asked for.
 */
public abstract class AbstractSchemaSource implements SchemaSource {

	private final String m_id;
	private String m_displayName;
	private URI m_uri;
	private boolean m_stale = true;
	private final TagReplacer m_tagReplacer = new TagDataStoreTagReplacer(new DefaultTagDataStore());

	public AbstractSchemaSource(String id) {
		m_id = id;
	}

	@Override
	public String getID() {
		return m_id;
	}

	public String getDisplayName() {
		return m_displayName;
	}

	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	public URI getURI() {
		return m_uri;
	}

	public void setURI(URI uri) {
		m_uri = uri;
	}

	/** A URI, or a file path; null clears it. */
	public void setURI(String uri) {
		try {
			m_uri = uri == null ? null : URI.create(uri);
		} catch (IllegalArgumentException e) {
			m_uri = new File(uri).toURI();
		}
	}

	/** Resolves the tags of the source's settings (the host's are the project's; here none are set). */
	public TagReplacer getTagReplacer() {
		return m_tagReplacer;
	}

	/** The action to run before an edit of a field with the action; the action itself by default. */
	public FieldAction getPreEditFieldAction(FieldAction action) {
		return action;
	}

	/** Whether the node's field may have an action of that class; any by default. */
	public boolean isFieldActionSupported(INode<?> node, Class<?> actionType) {
		return true;
	}

	/** What to say when the source has no URI to read. */
	protected String createNullURIErrorString() {
		return "No location is set for the schema source " + m_id;
	}

	@Override
	public Schema getSchema(SchemaWarningHandler warningHandler) throws Exception {
		return refreshSchema(warningHandler);
	}

	@Override
	public void setStale() {
		setStale(true);
	}

	public void setStale(boolean stale) {
		m_stale = stale;
	}

	/** Whether the schema needs building again; true until a subclass says otherwise. */
	public boolean isStale() {
		return m_stale;
	}

	/** The schema's name for a meta type read from a stored schema file; unchanged unless a subclass says so. */
	public String convertMetaType(String metaType) {
		return metaType;
	}

	protected abstract Schema refreshSchema(SchemaWarningHandler warningHandler) throws Exception;
}
