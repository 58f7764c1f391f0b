/*
 * Holds the settings for opening a project repository: user name, password, repository type code,
 * path, the "serverconfig" child and a list of design-time library locations. The three static
 * factories all go through the one private constructor, which reads the Config once and fills
 * every field. BWProjectConnectionClientFactory later chooses a client from the type code and
 * path.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.utils.PairValue;

import java.util.ArrayList;
import java.util.List;

public class BWProjectConnection {

	public final String m_userName;
	public final char[] m_password;
	public final short m_type;
	public final String m_path;
	public final Config m_serverConfig;
	private final List<PairValue<String, String>> m_designTimeLibraryLocations;

	public static BWProjectConnection connectionWithoutDesignTimeLibraries(Config config){
		return new BWProjectConnection(
				config,
				null
		);
	}

	public static BWProjectConnection connectionWithDesignTimeLibraryLocations(Config config, List<PairValue<String, String>> designTimeLibraryLocations){
		return new BWProjectConnection(
				config,
				designTimeLibraryLocations
		);
	}

	/**
	 * Builds a minimal config of type 104, which BWProjectConnectionClientFactory sends to
	 * BWRepoFactory.newDesignTimeLibraryClient.
	 */
	public static BWProjectConnection connectionForDesignTimeLibrary(String path){
		final Config config = new SimpleXMLConfig();
		config.set("RepositoryType", (short) 104);
		config.set("path", path);
		return new BWProjectConnection(
				config,
				null
		);
	}

	private BWProjectConnection(Config config, List<PairValue<String, String>> designTimeLibraryLocations) {
		// A null list becomes empty, so getDesignTimeLibraryLocations never returns null and
		// callers can check its size directly.
		if(designTimeLibraryLocations == null){
			designTimeLibraryLocations = new ArrayList<>();
		}
		m_designTimeLibraryLocations = designTimeLibraryLocations;
		// Keys missing from the config fall back to the same values used for a null config: empty
		// strings and type 103, the directory-project type.
		if(config != null){
			m_userName = config.getString("username", "");
			m_password = config.getString("password", "").toCharArray();
			m_type = config.getShort("RepositoryType", (short) 103);
			m_path = config.getString("path", "");
			m_serverConfig = config.getChild("serverconfig");
		}else{
			m_userName = "";
			m_password = "".toCharArray();
			m_type = 103;
			m_path = "";
			m_serverConfig = null;
		}
	}

	public String getUserName() {
		return m_userName;
	}
	public char[] getPassword() {
		return m_password;
	}

	public short getType() {
		return m_type;
	}

	public String getPath() {
		return m_path;
	}

	/**
	 * Returns the "serverconfig" child as read at construction; it is null when the connection was
	 * built without a config.
	 */
	public Config saveServerState() {
		return m_serverConfig;
	}

	public List<PairValue<String, String>> getDesignTimeLibraryLocations() {
		return m_designTimeLibraryLocations;
	}

}
