/*
 * Finds adaptor configuration paths, and the SDK application names under them, in a repository.
 * The repository at a URL is exported through a repo client into XML text. That text is loaded
 * into an XPath query parser cached per URL and queried for object elements under a
 * tibco/private/adapter directory chain. Each object's enclosing dir names are joined into a
 * config URL, and its name attribute is recorded in a map keyed by that URL, so
 * getSDKAppNamesForConfigURL only has names after getConfigURLsForRepoURL has processed the
 * repository. The map keeps entries from earlier repositories until clearSdkAppNames is called.
 */
package com.talnoro.a3.tibco.aeutils.gui.repoSelector;

import com.talnoro.stringparser.StringParser;
import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.bw.internal.connection.RepoClientFactory;
import com.talnoro.utils.throwable.GHException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class provides the processor for the AEAdaptorInstanceChooser - it extracts
 * all the sdk application names & adaptor config urls from the repo config url supplied.
 *
 *
 */
public class AEAdaptorInstanceChooserProcessor {
	public static final String LEAVES_QUERY = new StringBuffer("/").append("repository").
	append("/").append("descendant-or-self::").
	append("dir[@name='").
	append("tibco").append("']").
	append("/").append("dir[@name='").
	append("private").append("']").
	append("/").append("dir[@name='").
	append("adapter").append("']").
	append("/").append("descendant::*[name()='object']").
	toString();
	public static final String ANCESTOR_QUERY = new StringBuffer("/").append("ancestor::*[name()='dir']").toString();
	public static final String APP_NAME_QUERY = new StringBuffer("/@name").toString();
	private StringParser m_xparser;
	private String m_parserURL;
	private HashMap m_sdkAppNames;

	public AEAdaptorInstanceChooserProcessor() {
	}


	public ArrayList getConfigURLsForRepoURL(String repoUrl) throws GHException {
		return extractConfigURLs(repoUrl);
	}

	protected ArrayList extractConfigURLs(String url) throws GHException {
		ArrayList list = null;
		if (url != null) {
			// Passing the URL through File normalizes it as a platform path before it becomes the
			// repository location and the parser cache key.
			String uri = (new File(url)).toString();
			list = processRepo(uri);
		}
		return list;
	}

	protected StringParser createXPathParser(String url) throws GHException {
		try {
			// newClient can return null; that case is turned into an exception with a message,
			// which the catch below wraps, like every other failure, into a GHException built from
			// the message.
			IRepoClient rc = RepoClientFactory.newClient(url);
			if (rc == null) {
				throw new Exception("Unable to connect to repository '"+url+"', perhaps it is no longer available?");
			}
			OutputStream out = new ByteArrayOutputStream();
			try {
				// The client is destroyed in finally, so it is released even when the export
				// throws.
				rc.exportHelper(out, "generic", null, null, null, true, false, true);
			}finally {
				rc.destroy();
			}
			StringParser xparser = new StringParser("XPath2.0 Query");
			xparser.setContents(out.toString());
			out.close();
			return xparser;
		}catch (Exception e) {
			throw new GHException(e.getMessage());
		}
	}


	protected ArrayList processRepo(String uri) throws GHException {
		ArrayList list = new ArrayList();
		// Reuses the cached parser when the URL matches, so processing the same repository again
		// does not export it again.
		StringParser xparser = getXparser(uri);
		String countLeaves, countAncestors, ancestorName, appName, countApps;
		int leafCount, ancestorCount, appNameCount;
		boolean fail;
		try {
			if (xparser != null) {
				// The count comes back as text; a non-number makes Integer.parseInt throw, and the
				// empty catch below then ends the whole scan, returning the URLs gathered so far.
				countLeaves = xparser.parseString("count("+LEAVES_QUERY+")", 1).getAsStringOrElse("");
				try {
					leafCount = Integer.parseInt(countLeaves);
					if (leafCount > 0) {
						for (int i=0; i<leafCount; i++) {
							countAncestors = xparser.parseString("count("+LEAVES_QUERY+"["+(i+1)+"]"+ANCESTOR_QUERY+")", 1).getAsStringOrElse("");
							// An element has at most one name attribute, so this count is 0 or 1
							// and the inner loop reads at most one SDK application name.
							countApps      = xparser.parseString("count("+LEAVES_QUERY+"["+(i+1)+"]"+APP_NAME_QUERY+")", 1).getAsStringOrElse("");
							appNameCount   = Integer.parseInt(countApps);
							ArrayList appList = new ArrayList();
							for (int j=0; j<appNameCount; j++) {
								appName = xparser.parseString(LEAVES_QUERY+"["+(i+1)+"]"+APP_NAME_QUERY+"[" +(j+1)+"]", 1).getAsStringOrElse("");
								if (appName != null && appName.length()>0) {
									appList.add(appName);
								}
							}
							ancestorCount = Integer.parseInt(countAncestors);
							StringBuffer buffer = new StringBuffer();
							fail = false;
							// The ancestor axis numbers positions from the nearest dir outward, so
							// counting j down builds the path root first. For dirs named "/",
							// "tibco", "private", "adapter" and "MyAdapter" the count is 5, j runs
							// 4 to 0, "/" is skipped, and the result is
							// "/tibco/private/adapter/MyAdapter".
							for (int j=(ancestorCount-1); j>=0; j--) {
								ancestorName = xparser.parseString(LEAVES_QUERY+"["+(i+1)+"]"+ANCESTOR_QUERY+"[" +(j+1)+"]"+"/@name", 1).getAsStringOrElse("");
								if (ancestorName != null && ancestorName.length()> 0) {
									if (!ancestorName.equals("/")) {
										buffer.append("/");
										buffer.append(ancestorName);
									}
								}else {
									// A dir with an empty or missing name discards this leaf:
									// neither a config URL nor app names are recorded for it.
									fail = true;
									break;
								}
							}
							if (!fail) {
								String configURL = buffer.toString();
								// If two leaves produce the same config URL, the list holds it
								// once and the later app list is merged into the earlier one in
								// the map.
								if (!list.contains(configURL)) {
									list.add(configURL);
									addSDKAppNamePair(configURL, appList);
								} else {
									getSDKAppNames(configURL).addAll(appList);
								}
							}
						}
					}
				}catch (NumberFormatException e) {
				}
			}
		}catch (ParseException e) {
			// Map entries added for leaves processed before the parse failure remain in place.
			throw new GHException(e.getMessage());
		}
		return list;
	}

	public ArrayList getSDKAppNamesForConfigURL(String configURL) {
		ArrayList list = getSDKAppNames(configURL);
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	protected StringParser getXparser(String url) throws GHException {
		// A null URL never matches the cache and forces a new parser; if createXPathParser throws,
		// neither the cached parser nor its URL changes.
		if (url==null || m_xparser == null || (!url.equals(getParserURL()))) {
			m_xparser = createXPathParser(url);
			setParserURL(url);
		}
		return m_xparser;
	}

	protected void setXparser(StringParser xparser) {
		m_xparser = xparser;
	}

	protected String getParserURL() {
		return m_parserURL;
	}

	protected void setParserURL(String parserURL) {
		m_parserURL = parserURL;
	}


	protected HashMap getSdkAppNameMap() {
		if (m_sdkAppNames == null) {
			m_sdkAppNames = new HashMap();
		}
		return m_sdkAppNames;
	}

	protected void clearSdkAppNames() {
		m_sdkAppNames = null;
	}

	protected void addSDKAppNamePair(String configURL, ArrayList appNames) {
		if (configURL!=null) {
			getSdkAppNameMap().put(configURL, appNames);
		}
	}

	/**
	 * Never returns null: a missing key or a non-list value yields a fresh empty list that is not
	 * put into the map. A found list is the stored instance, so addAll on it changes the map's
	 * entry.
	 */
	protected ArrayList getSDKAppNames(String configURL) {
		ArrayList list = null;
		if (configURL!=null) {
			try {
				list = (ArrayList) getSdkAppNameMap().get(configURL);
			}catch (ClassCastException e) {
			}
		}
		if (list == null){
			list = new ArrayList();
		}
		return list;
	}
}
