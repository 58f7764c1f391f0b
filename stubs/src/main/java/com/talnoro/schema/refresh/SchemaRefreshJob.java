package com.talnoro.schema.refresh;

import com.talnoro.schema.SchemaProvider;
import com.talnoro.schema.SchemaSource;

/**
 * Stand-in for the host tool's job that rebuilds schemas: the source's schema is dropped, marked
 * stale and built again at once, in the calling thread.
 */
public final class SchemaRefreshJob {

	private SchemaRefreshJob() {
	}

	/** Builder(provider).source(source).execute(). */
	public static class Builder {
		private final SchemaProvider m_provider;
		private SchemaSource m_source;

		public Builder(SchemaProvider provider) {
			m_provider = provider;
		}

		public Builder source(SchemaSource source) {
			m_source = source;
			return this;
		}

		public void execute() {
			if (m_source != null) {
				m_provider.removeSchema(m_source.getID());
				m_source.setStale();
				m_provider.getSchema(m_source.getID());
			}
		}
	}
}
