/*
 * Opens repository clients on various locations after changing backslashes to forward slashes. A
 * design-time library is a zip archive that gets unpacked into a temporary directory with a
 * generated vcrepo.dat, and the client on it is wrapped in LocallyCachedRepoClient so that destroy
 * removes the directory. A directory project with libraries is exported in "generic" format
 * together with each library and imported into a fresh file repository under the temp directory.
 * The static counter gives each extraction or merge its own directory name.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.FileUtilities;
import com.talnoro.utils.PairValue;
import com.tibco.infra.repository.InstanceInfo;
import com.tibco.infra.repository.OperationFailedException;
import com.tibco.infra.repository.RepoException;
import com.tibco.repo.FileRepoServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class BWRepoFactory{
	/**
	 * Both mergeRepoWithDesignTimeLibraries and X_extractProjLib increment this counter; for
	 * example, a first merge uses "bwmergeinstance1" and a following extraction uses
	 * "extracteddtl2".
	 */
	private static int instance = 0;

	public static IRepoClient newRemoteClient(String serverURI) throws OperationFailedException, RepoException {
		return RepoClientFactory.newClient(processPath(serverURI));
	}

	public static IRepoClient newExportedDatFileClient(String filePath) throws OperationFailedException, RepoException {
		return RepoClientFactory.newClient(processPath(filePath));
	}

	public static IRepoClient newSimpleDirectoryProjectClients(String directoryPath) throws OperationFailedException, RepoException {
		return RepoClientFactory.newClient(processPath(directoryPath));
	}

	public static IRepoClient newDirectoryProjectClientWithDesignTimeLibraries(String directoryPath, List<PairValue<String,String>> designTimeLibraryLocations) throws OperationFailedException, RepoException {
		// With no libraries the project directory is opened directly; otherwise the client works
		// on the merged copy and is wrapped so that destroy deletes the merged directory.
		if(designTimeLibraryLocations.size() == 0){
			final String path = processPath(directoryPath);
			return RepoClientFactory.newClient(path);
		}

		final String tmpLocation = mergeRepoWithDesignTimeLibraries(directoryPath, designTimeLibraryLocations);
		return new LocallyCachedRepoClient(tmpLocation, RepoClientFactory.newClient(tmpLocation));
	}

	/**
	 * The library is unpacked first, and the returned absolute path is normalised before a client
	 * is opened on it.
	 */
	public static IRepoClient newDesignTimeLibraryClient(String filePath) throws OperationFailedException, RepoException {
		final String extractProjLib = X_extractProjLib(filePath);
		final String path = processPath(extractProjLib);
		return new LocallyCachedRepoClient(path, RepoClientFactory.newClient(path));
	}

	private static String processPath(String string) {
		// For example "C:\proj\lib.projlib" becomes "C:/proj/lib.projlib".
		return string.replace('\\', '/');
	}

	private static File entryFile(File baseDir, String entryName) throws IOException {
		final File file = new File(baseDir, entryName);
		final String basePath = baseDir.getCanonicalPath();
		final String filePath = file.getCanonicalPath();
		// Compares canonical paths so that "." and ".." segments are resolved first; with base
		// /tmp/extracteddtl3 an entry "../x" resolves to /tmp/x and is refused, and the separator
		// stops a sibling such as /tmp/extracteddtl30 from passing the prefix test.
		if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the extraction directory: " + entryName);
		}
		return file;
	}

	private static String mergeRepoWithDesignTimeLibraries(String uri, List<PairValue<String,String>> designTimeLibraryLocations) throws RepoException {
		File mergeHome = null;
		boolean success = true;

		try{
			final File tempHome = new File(System.getProperty("java.io.tmpdir"));
			instance++;
			mergeHome = new File(tempHome, "bwmergeinstance"+instance);
			// A directory left over with the same name is removed, so the merge starts empty.
			if(mergeHome.exists()){
				FileUtilities.recursiveDelete(mergeHome);
			}

			mergeHome.mkdir();

			final IRepoClient originalRepoClient = RepoClientFactory.newClient(uri);
			InstanceInfo originalInstanceInfo;

			File copyOfBWProject = new File(mergeHome, "COPY.dat");

			// The instance info is read before the export, and the original client is destroyed
			// even if exporting fails.
			try {
				originalInstanceInfo = originalRepoClient.getInstanceInfo();
				try (FileOutputStream out = new FileOutputStream(copyOfBWProject)) {
					originalRepoClient.exportHelper(out, "generic");
				}
			} finally {
				originalRepoClient.destroy();
			}

			final File mergedProjectDir = new File(mergeHome, "MERGE");
			// Creating the new file repository with the original instance info keeps the merged
			// repository's properties matching the project's.
			FileRepoServer.createNewInstance(mergedProjectDir.getAbsolutePath(), 1, originalInstanceInfo);
			final IRepoClient mergedClient = RepoClientFactory.newClient(processPath(mergedProjectDir.getAbsolutePath()));
			try {
				// The client has to be read-write before the instance name is copied and committed
				// ahead of the imports.
				mergedClient.setReadWrite("CLIENT_USAGE_READ_WRITE");
				mergedClient.getInstanceInfo().setProperty("instanceName", originalInstanceInfo.getProperty("instanceName"));
				mergedClient.commit();
				try (FileInputStream in = new FileInputStream(copyOfBWProject)) {
					mergedClient.importHelper(in, "generic");
				}

				// Removing the export after it is imported means each library export below writes
				// to a fresh COPY.dat.
				copyOfBWProject.delete();

				// Libraries are imported in list order after the project; only the first value of
				// each pair is used, as the library's file path.
				for (PairValue<String, String> designTimeLibraryLocation : designTimeLibraryLocations) {
					// Each library is unpacked into its own temporary directory, which that
					// client's destroy deletes in the finally below.
					final IRepoClient designTimeLibraryClient = BWRepoFactory.newDesignTimeLibraryClient(designTimeLibraryLocation.getFirst());
					try {
						copyOfBWProject.delete();
						try (FileOutputStream out = new FileOutputStream(copyOfBWProject)) {
							designTimeLibraryClient.exportHelper(out, "generic");
						}
					} finally {
						designTimeLibraryClient.destroy();
					}
					try (FileInputStream in = new FileInputStream(copyOfBWProject)) {
						mergedClient.importHelper(in, "generic");
					}
				}
			} finally {
				mergedClient.destroy();
			}
			// The merged repository lives in the MERGE subdirectory; that normalised path is what
			// callers open.
			return processPath(mergedProjectDir.getAbsolutePath());
		}catch(Exception e){
			// Marks the failure so the finally block removes the partly built merge directory; if
			// that removal fails, its RepoException replaces this one.
			success = false;
			throw new RepoException(e);
		}finally{
			if(!success){
				if(mergeHome != null && mergeHome.exists()){
					try {
						FileUtilities.recursiveDelete(mergeHome);
					} catch (final Exception ex) {
						throw new RepoException(GHMessages.BWRepoFactory_notExtractImportDesignTimeLib + ex.getMessage(), ex);
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static String X_extractProjLib(String projlibLocation) throws RepoException {
		File extractedHome = null;
		boolean success = true;
		try{
			final File tempHome = new File(System.getProperty("java.io.tmpdir"));
			instance++;
			extractedHome = new File(tempHome, "extracteddtl"+instance);
			if(extractedHome.exists()){
				FileUtilities.recursiveDelete(extractedHome);
			}

			extractedHome.mkdir();

			ZipFile zipFile = new ZipFile(projlibLocation);
			try {
				Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zipFile.entries();
				while(entries.hasMoreElements()){
					ZipEntry zipEntry = entries.nextElement();
					// Directory entries only create directories, checked against the extraction
					// root.
					if(zipEntry.isDirectory()){
						entryFile(extractedHome, zipEntry.getName()).mkdirs();
						continue;
					}
					File file = entryFile(extractedHome, zipEntry.getName());
					// Parent directories are created because an archive need not list a directory
					// entry before the files inside it.
					file.getParentFile().mkdirs();
					file.createNewFile();
					FileUtilities.copy(zipFile.getInputStream(zipEntry), new FileOutputStream(file));
				}
			} finally {
				zipFile.close();
			}
			File repoDat = new File(extractedHome, "vcrepo.dat");
			repoDat.createNewFile();
			// The display name is the archive's file name without its extension, and the creation
			// time is the current time in milliseconds.
			final String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><repository version=\"2\" commitCount=\"1\"><instanceInfo>" 
			+ "<instanceInfoProperty name=\"displayName\" value=\""+FileUtilities.getFilenameWithoutExtension(projlibLocation, File.separator)+"\"/>"
			+ "<instanceInfoProperty name=\"version\" value=\"5.5.4\"/>"
			+ "<instanceInfoProperty name=\"rootDir\" value=\".\"/>"
			+ "<instanceInfoProperty name=\"instanceType\" value=\"localFile\"/>"
			+ "<instanceInfoProperty name=\"fileType\" value=\"VC\"/>"
			+ "<instanceInfoProperty name=\"creationTime\" value=\""+ System.currentTimeMillis()+"\"/>"
			+ "<instanceInfoProperty name=\"encoding\" value=\"ISO8859-1\"/>"
			+ "</instanceInfo></repository>"; 
			FileOutputStream out = new FileOutputStream(repoDat);
			out.write(xml.getBytes("UTF-8"));
			out.flush();
			out.close();
			return extractedHome.getAbsolutePath();
		}catch(Exception e){
			// The failure is flagged so the partly extracted directory is removed in the finally
			// block.
			success = false;
			throw new RepoException(GHMessages.BWRepoFactory_notExtractdesignTimeLib1 + e.getMessage());
		}finally{
			if(!success){
				if(extractedHome != null && extractedHome.exists()){
					try {
						FileUtilities.recursiveDelete(extractedHome);
					} catch (final Exception e) {
						throw new RepoException(GHMessages.BWRepoFactory_notExtractdesignTimeLib2 + e.getMessage(), e);
					}
				}
			}
		}
	}

}
