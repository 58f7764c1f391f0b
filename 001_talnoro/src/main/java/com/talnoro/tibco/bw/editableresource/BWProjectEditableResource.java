/*
 * Connection to a BusinessWorks project that also holds design-time library references and
 * logical-component monitors. saveResourceState writes the libraries as a "dtls" child with one
 * "dtl" entry per reference. restoreResourceState reads them back and deduplicates them by alias,
 * and both methods hand monitor state to LogicalComponentSupport. The connection state also drives
 * getDisplayDescription, which picks a label by repository type, and createJob. createJob resolves
 * tags in that state and passes it, with the library locations and the TRA properties, to
 * BWReportProvider.
 */
package com.talnoro.tibco.bw.editableresource;

import com.talnoro.config.Config;
import com.talnoro.ghTester.applicationmodel.ApplicationModelUtils;
import com.talnoro.ghTester.architectureschool.model.Monitorable;
import com.talnoro.ghTester.domainmodel.utils.LogicalComponent;
import com.talnoro.ghTester.domainmodel.utils.LogicalComponentSupport;
import com.talnoro.ghTester.domainmodel.utils.LogicalMonitoringPageProviderFactory;
import com.talnoro.ghTester.domainmodel.utils.MonitorableResource;
import com.talnoro.ghTester.engine.ReportProvider;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.gui.ResourceDeserialisationContext;
import com.talnoro.ghTester.gui.ResourceReference;
import com.talnoro.ghTester.gui.TagDataStoreConfig;
import com.talnoro.ghTester.gui.resourceviewer.MultiPageResourceViewer;
import com.talnoro.ghTester.gui.resourceviewer.ResourceViewer;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.runtime.jobs.ILaunch;
import com.talnoro.tibco.bw.BWUtils;
import com.talnoro.tibco.bw.common.BWProjectContainerEditableResource;
import com.talnoro.tibco.bw.reporting.BWReportProvider;
import com.talnoro.tibco.bw.reporting.TRAConfigurationException;
import com.talnoro.tibco.trafile.TRAFileResource;
import com.talnoro.utils.FileUtilities;
import com.talnoro.utils.throwable.GHException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The resource that encapsulates a connection to a BusinessWorks project
 */
public class BWProjectEditableResource extends BWProjectContainerEditableResource implements ReportProvider, Monitorable, LogicalComponent {

	public static final String TEMPLATE_TYPE = "bw_project_resource";

		/**
		 * Never null, because the setter replaces null with an empty list. The getter returns this
		 * live list, so changes made by callers end up in saved state.
		 */
		private List<DesignTimeLibraryRef> m_designTimeLibraries = new ArrayList<DesignTimeLibraryRef>();
		private final LogicalComponentSupport logicalComponent = new LogicalComponentSupport(this);
		
		public BWProjectEditableResource(final Project project) {
			super(project);
		}
		
		public List<DesignTimeLibraryRef> getDesignTimeLibraries(){
			return m_designTimeLibraries;
		}
		
		public void setDesignTimeLibraries(List<DesignTimeLibraryRef> designTimeLibraries){
			// Null becomes an empty list so that size() and clear() in save and restore can run
			// without null checks. A non-null list is stored as given, not copied.
			if(designTimeLibraries == null){
				designTimeLibraries = new ArrayList<DesignTimeLibraryRef>();
			}
			m_designTimeLibraries = designTimeLibraries;
		}
		
		@Override
		public void saveResourceState(final Config config) {
			super.saveResourceState(config);
			// With no libraries, no "dtls" child is written, and a later restore leaves the list
			// empty.
			if(m_designTimeLibraries.size() > 0){
				Config dtlContainer = config.createNew("dtls");
				for(DesignTimeLibraryRef dtlRef: m_designTimeLibraries){
					Config dtlEntry = dtlContainer.createNew("dtl");
					// The reference state and the alias share one entry config; restore reads both
					// back from that same entry.
					dtlRef.getRef().saveState(dtlEntry);
					dtlEntry.set("alias", dtlRef.getAlias());
					dtlContainer.addChild(dtlEntry);
				}
				config.addChild(dtlContainer);
			}
			logicalComponent.save(config);
		}
		
		
		@Override
		public void restoreResourceState(Config config, final ResourceDeserialisationContext context) {
			super.restoreResourceState(config, context);
			// Clearing first means restoring twice does not add the libraries twice. It also
			// empties the list object last passed to the setter.
			m_designTimeLibraries.clear();
			Config dtlContainer = config.getChild("dtls");
			if(dtlContainer != null){
				Iterator<Config> children = dtlContainer.getChildren().iterator();
				if(children != null){
					while(children.hasNext()){
						Config dtlEntry = children.next();
						// An entry without an alias yields "".
						String alias = dtlEntry.getString("alias", "");
						
						m_designTimeLibraries.add(new DesignTimeLibraryRef(alias, ResourceReference.create(dtlEntry)));
						
						// Runs after each added entry, so the list is pruned as it grows and is
						// fully deduplicated once the last entry is in.
						X_fixBadDesignTimeLibraryRefsData(m_designTimeLibraries);
					}
				}
			}
			logicalComponent.load(getProject(), config, context);
		}

		/**
		 * Removes duplicate references so that each alias keeps a single entry,
		 * preferring an entry that is linked to a resource over unlinked ones.
		 */
		private static void X_fixBadDesignTimeLibraryRefsData(List<DesignTimeLibraryRef> designTimeLibraries) {
			Set<String> allAliases = new HashSet<String>();
			Set<String> linkedAliases = new HashSet<String>();
			for (DesignTimeLibraryRef d : designTimeLibraries) {
				allAliases.add(d.getAlias());
				if (ResourceReference.hasResourceId(d.getRef())) {
					linkedAliases.add(d.getAlias());
				}
			}

			// Example: [A unlinked, A linked, B unlinked, B unlinked] gives all={A,B} and
			// linked={A}. The first A is dropped because linked A exists. The linked A is kept and
			// A leaves both sets. The first B is kept because removing it from all succeeds. The
			// second B is dropped because that removal now fails. Result: [A linked, B unlinked],
			// with surviving entries in their original order.
			for (Iterator<DesignTimeLibraryRef> iterator = designTimeLibraries.iterator(); iterator.hasNext();) {
				DesignTimeLibraryRef d = iterator.next();

				if (ResourceReference.hasResourceId(d.getRef())) {
					if (linkedAliases.remove(d.getAlias())) {
						allAliases.remove(d.getAlias());
					}
					else {
						/*
						 * A linked reference for this alias has already been
						 * kept, drop this one.
						 */
						iterator.remove();
					}
				}
				else if (linkedAliases.contains(d.getAlias())) {
					/*
					 * Unlinked, but a linked reference exists for this alias,
					 * so this is the wrong ref.
					 */
					iterator.remove();
				}
				else if (!allAliases.remove(d.getAlias())) {
					/*
					 * Two unlinked references to the same alias, zap one.
					 */
					iterator.remove();
				}
			}
		}

		@Override
		public EditableResource create( final Project project ) {
			return new BWProjectEditableResource(project);
		}
		
		@Override
		public String getType() {
			return TEMPLATE_TYPE;
		}
		
		@Override
		public String getVersion() {
			return "1.0";
		}
		
		@Override
		public ResourceViewer<BWProjectEditableResource> getResourceViewer(){
			MultiPageResourceViewer<BWProjectEditableResource> resourceViewer = new BWProjectResourceEditor(this).addPage(MultiPageResourceViewer.CONFIGURATION_TAB_NAME);
			resourceViewer.addPage(LogicalMonitoringPageProviderFactory.TAB_NAME);
			return resourceViewer;
		}
		
		@Override
		public boolean hasResourceViewer() {
			return true;
		}
		
		@Override
		public String getDisplayDescription() {
			String ret;
			// No connection state falls back to the application item name. The state is fetched
			// again for each field read below.
			if ( saveConnectionState() != null ) {
				// When the type is missing it defaults to 103, a project folder.
				final short repoType = saveConnectionState().getShort("RepositoryType", (short) 103);
				final String path = saveConnectionState().getString("path");
				// Any repository type other than the three below returns null.
				ret = null;
				switch (repoType) {
				case 102:
					// database repository: host part of the connection string
					ret = path.substring(path.indexOf("@")+1, path.indexOf(":"));
					break;
				case 101:
					// For example, "/work/Proj.dat" gives "Proj.dat", and
					// FileUtilities.trimExtension is then applied to that last segment.
					ret = FileUtilities.trimExtension(path.substring(path.lastIndexOf(File.separator) + 1, path.length()));
					break;
				case 103:
					// Last path segment, for example "/work/MyProject" gives "MyProject".
					ret = path.substring(path.lastIndexOf(File.separator) + 1, path.length());
					break;
				}
				return ret;
			}
			else {
				return ApplicationModelUtils.getApplicationItemName(this);
			}	
		}

		@Override
		public ILaunch createJob(final EditableResource physical) throws GHException {
			try {
				Config config = TagDataStoreConfig.createResolvedConfig(getTagDataStore(), saveConnectionState());
				// physical must be a TRAFileResource; any other type throws ClassCastException,
				// which is not wrapped.
				final ILaunch job = new BWReportProvider().createJob(getProject(), config, BWUtils.getDesignTimeLibraryLocations(this), ((TRAFileResource) physical).getTRAProperties(getTagDataStore()));
				
				return job;
			} catch (final IOException e) {
				throw new RuntimeException(e);
			}
			catch (final TRAConfigurationException e) {
				throw new RuntimeException(e);
			}
		}

		@Override
		public Set<String> getDirectReferenceTypes() {
			// The types are added to the set returned by the superclass, and that same set is
			// returned.
			Set<String> directReferenceTypes = super.getDirectReferenceTypes();
			directReferenceTypes.addAll(Arrays.asList(new String[] { "performance_test_resource", "stub_resource",
				"test_suite_resource", "test_template_resource", "test_resource", "db_test_data",
				"excel_test_data", "file_system_test_data", "simple_test_data"}));
			return directReferenceTypes;
		}
		
		@Override
		public Map<String, MonitorableResource> getMonitors() {
			return logicalComponent.getMonitors();
		}
		
		@Override
		public void setMonitors(Map<String, MonitorableResource> monitors) {
			logicalComponent.setMonitors(monitors);
		}

}
