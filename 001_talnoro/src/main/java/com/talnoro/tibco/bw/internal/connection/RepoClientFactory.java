/*
 * Creates repository clients whose calls all run while holding one shared static lock. newClient
 * builds the underlying client under that lock and wraps it in a DirectRepoClient.
 * DirectRepoClient forwards each operation to the client, or to the static export and import
 * helpers. newClient then returns a dynamic proxy whose handler invokes each interface method on
 * that wrapper inside the same lock. Because the lock is static, calls on different clients from
 * this factory wait for each other, and creating a client waits for any call in progress.
 */
package com.talnoro.tibco.bw.internal.connection;

import com.tibco.infra.base.GlobalName;
import com.tibco.infra.repository.DataFactory;
import com.tibco.infra.repository.InstanceInfo;
import com.tibco.infra.repository.RepoClient;
import com.tibco.infra.repository.RepoException;
import com.tibco.infra.repository.RepoFactory;
import com.tibco.infra.repository.RepoNode;
import com.tibco.infra.repository.RepoObjectNode;
import com.tibco.infra.repository.importexport.ExportFailureException;
import com.tibco.infra.repository.importexport.ImportFailureException;
import com.tibco.infra.repository.importexport.RepoExport;
import com.tibco.infra.repository.importexport.RepoImport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class RepoClientFactory {
	/**
	 * One monitor for the whole class, shared by client creation and by every proxied call.
	 */
	private static final Object LOCK = new Object();

	public static IRepoClient newClient(final String url) throws RepoException {
		RepoClient client;
		synchronized (LOCK) {
			// Creation takes the lock too, so it never overlaps a call on a client made earlier.
			client = RepoFactory.newClient(url);
		}
		
		final IRepoClient delegate = new DirectRepoClient(client);
		
		// all calls on the returned client are serialised through LOCK
		return proxyFor(IRepoClient.class, new InvocationHandler() {
			@Override
			public Object invoke(final Object proxy, final Method method,
					final Object[] args) throws Throwable {
				synchronized (LOCK) {
					try {
						// The proxy's Method comes from IRepoClient, so it can be invoked
						// reflectively on the DirectRepoClient that implements it; equals,
						// hashCode and toString on the proxy are routed here as well.
						return method.invoke(delegate, args);
					} catch (final InvocationTargetException e) {
						// Unwraps the reflective wrapper so callers see the delegate's own
						// RepoException or IOException; rethrowing the wrapper, which no interface
						// method declares, would surface as UndeclaredThrowableException.
						throw e.getCause();
					}
				}
			}
		});
	}
	
	private static <T> T proxyFor(final Class<T> clazz, final InvocationHandler handler) {
		// Proxy.newProxyInstance needs clazz to be an interface; cast turns the Object result into
		// T.
		return clazz.cast(Proxy.newProxyInstance(clazz.getClassLoader(), new Class[] { clazz }, handler));
	}
	
	private RepoClientFactory() {
		// prevent instantiation
	}
	
	/**
	 * Plain forwarder with no locking of its own; it is only reached through the locking proxy.
	 */
	private static final class DirectRepoClient implements IRepoClient {
		final RepoClient delegate;
		
		private DirectRepoClient(final RepoClient client) throws RepoException {
			delegate = client;
		}

		@Override
		public void commit() throws RepoException {
			delegate.commit();
		}

		@Override
		public void destroy() {
			delegate.destroy();
		}

		@Override
		public void exportHelper(OutputStream outputStream, String name)
				throws RepoException, IOException, ExportFailureException {
			// Export and import pass the wrapped client to static helpers, so they also run inside
			// the proxy's lock.
			RepoExport.exportHelper(delegate, outputStream, name);
		}

		@Override
		public void exportHelper(OutputStream outputStream, String name, String[] names, String[] paths, String[][] properties,
				boolean includeChildren, boolean includeHidden, boolean overwrite) throws RepoException, IOException,
				ExportFailureException {
			RepoExport.exportHelper(delegate, outputStream, name, names, paths, properties, includeChildren, includeHidden, overwrite);
		}

		@Override
		public String getGlobalVar(String name) throws RepoException {
			return delegate.getGlobalVar(name);
		}

		@Override
		public InstanceInfo getInstanceInfo() {
			return delegate.getInstanceInfo();
		}

		@Override
		public RepoNode getNode(GlobalName globalName, boolean resolve,
				boolean withDefaults, boolean withLinks, boolean withAttributes)
				throws RepoException {
			return delegate.getNode(globalName, resolve, withDefaults, withLinks, withAttributes);
		}

		@Override
		public RepoNode getNode(String name) throws RepoException {
			return delegate.getNode(name);
		}

		@Override
		public RepoNode getNodeById(int id)
				throws RepoException {
			return delegate.getNodeById(id);
		}

		
		@Override
		public RepoObjectNode getObjectData(GlobalName globalName,
				boolean withData, DataFactory dataFactory) throws RepoException {
			return delegate.getObjectData(globalName, withData, dataFactory);
		}

		@Override
		public void importHelper(InputStream inputStream, String name) throws RepoException, ImportFailureException {
			RepoImport.importHelper(delegate, inputStream, name);
		}
		
		@Override
		public void importHelper(InputStream inputStream, String name, String[] names, boolean overwrite, boolean force,
				boolean keepIds) throws RepoException, ImportFailureException {
			RepoImport.importHelper(delegate, inputStream, name, names, overwrite, force, keepIds);
		}

		@Override
		public void setReadWrite(String name) throws RepoException {		
			delegate.setReadWrite(name);
		}
	}
}
