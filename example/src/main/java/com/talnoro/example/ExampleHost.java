package com.talnoro.example;

import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.a3.plugins.PluginBundle;
import com.talnoro.a3.smartSockets.SSPlugin;
import com.talnoro.a3.tibco.aeutils.AEPlugin;
import com.talnoro.a3.tibco.ems.EMSPlugin;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.tibco.Activator;
import com.talnoro.tibco.amx.AMXBPMPlugin;
import com.talnoro.tibco.bw.BWPlugin;
import com.talnoro.tibco.trafile.TRAFilePlugin;

import org.osgi.framework.BundleContext;

/**
 * The start: does the host's part for each plug-in in the build. It starts the 001 bundle's
 * activator, then creates each plug-in, calls startup(), walks getExtensions() and asks
 * getInstance(id) for each, then calls shutdown(); last it stops the activator.
 */
public final class ExampleHost {

	private ExampleHost() {
	}

	public static void main(String[] args) throws Exception {
		Activator activator = new Activator();
		BundleContext bundle = PluginBundle.start(activator);
		A3Plugin[] plugins = {
				new TRAFilePlugin(),
				new TibcoRVPlugin(),
				new AMXBPMPlugin(),
				new SSPlugin(),
				new EMSPlugin(),
				new BWPlugin(),
				new AEPlugin()
		};
		for (A3Plugin plugin : plugins) {
			System.out.println(plugin.getClass().getName() + ": " + plugin.getDescription());
			plugin.startup();
			for (A3Extension extension : plugin.getExtensions()) {
				Object instance = plugin.getInstance(extension.getID());
				System.out.println("  " + extension.getExtensionPointID() + "  " + extension.getID() + "  -> "
						+ (instance == null ? "null" : instance.getClass().getName()));
			}
			plugin.shutdown();
		}
		PluginBundle.stop(activator, bundle);
	}
}
