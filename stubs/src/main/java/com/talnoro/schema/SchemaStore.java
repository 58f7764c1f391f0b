package com.talnoro.schema;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the host tool's schema store: the schema files built from sources, by the URI they
 * were built from, kept in a cache folder (the "schema.store.dir" system property, else a new
 * temporary folder) for the life of the JVM.
 */
public final class SchemaStore {

	private static final SchemaStore INSTANCE = new SchemaStore();

	private final Map<String, String> m_files = new ConcurrentHashMap<String, String>();
	private final AtomicLong m_count = new AtomicLong();
	private File m_folder;

	private SchemaStore() {
	}

	public static SchemaStore getSchemaStore() {
		return INSTANCE;
	}

	/** The schema file built from the URI, or null when there is none (or it was deleted). */
	public File getSchema(String uri) {
		String path = m_files.get(uri);
		return path != null && new File(path).isFile() ? new File(path) : null;
	}

	/** The path of a new, unused schema file in the cache folder, e.g. ".../s12.xml". */
	public synchronized String generateFileName() throws IOException {
		if (m_folder == null) {
			String dir = System.getProperty("schema.store.dir");
			m_folder = dir != null ? new File(dir) : Files.createTempDirectory("schemastore").toFile();
			m_folder.mkdirs();
		}
		File file;
		do {
			file = new File(m_folder, "s" + m_count.incrementAndGet() + ".xml");
		} while (file.exists());
		return file.getPath();
	}

	/** Records that the file at path holds the schema built from the URI. */
	public void addFile(String uri, String path) {
		m_files.put(uri, path);
	}
}
