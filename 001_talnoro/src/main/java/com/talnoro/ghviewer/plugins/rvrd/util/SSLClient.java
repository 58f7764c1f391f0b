package com.talnoro.ghviewer.plugins.rvrd.util;

import com.talnoro.ghviewer.plugins.rvrd.gui.IAuthentication;
import com.talnoro.ghviewer.plugins.rvrd.gui.Prompt;

import java.awt.Window;
import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Class to Setup the Java HTTPS Client
 * permitting self-signed certificates to be used
 */
public abstract class SSLClient
{

  private static Window m_frame;

	private static Map<String, User> m_cachedSSLUsers = new HashMap<String, User>();
	private static Map<String, Integer> m_loginAttempts = new HashMap<String, Integer>();
	private static SSLSocketFactory m_socketFactory;
	private static HostnameVerifier m_hostnameVerifier;
  
  public static class User
  {
  	String username;
  	String password;
  	
  	public User( String username, String password )
  	{
  		this.username = username;
  		this.password = password;
  	}
  	
  	public String getUsername()
  	{
  		return username;
  	}
  	public String getPassword()
  	{
  		return password;
  	}
  }
    	
	/**
	 * Store passed credientials for reuse when
	 * handling future HTTP Authentication attempts
	 * 
	 * @param httpsURL
	 * @param username
	 * @param password
	 */
	public static void addCredientials( String httpsURL, String username, String password )
	{
		httpsURL = X_getHostname(httpsURL);
		m_cachedSSLUsers.put(httpsURL, new User( username, password ) );
		m_loginAttempts.remove(httpsURL);
		
		// now reregister these credentials
		setHTTPSAuthentication(username, password);
	}
	
	/**
	 * Drop first portion of URL and port extension, return hostname
	 * @param httpsURL
	 * @return
	 */
	private static String X_getHostname( String httpsURL )
	{
		if( httpsURL == null || httpsURL.length() <= 0 || httpsURL.indexOf("http") == -1 )
			return httpsURL;
		
		int start = httpsURL.lastIndexOf("http://");
		
		if( start == -1 )
		{
			start = httpsURL.lastIndexOf("https://");
			if( start == -1 )
				return httpsURL;
			start += 8;
		} else
		{
			start += 7;
		}

		if( start != -1 )
		{
			int end = httpsURL.indexOf(":",start);		
			int slash = httpsURL.indexOf("/",start);
			if( slash != -1 && (end == -1 || slash < end) )
				end = slash;
			if( end == -1 )
				end = httpsURL.length();
			
			if( end != -1 )
			{
				String result = httpsURL.substring(start, end);
				return result;
			}
		}
		
		return httpsURL;
	}
	
	/**
	 * Return credentials found in cache
	 * @param httpsURL
	 * @return
	 */
	public static User getCredientials( String httpsURL )
	{
		if( m_cachedSSLUsers == null || m_cachedSSLUsers.size() == 0 )
		{
			return null;
		}
		
		User user = m_cachedSSLUsers.get(X_getHostname(httpsURL));

		return user;
	}	
	
	public static void setup()
		throws Exception
	{
		trustAllHttpsCertificates();

		HostnameVerifier hv = new HostnameVerifier()
		{
			public boolean verify(String hostname, SSLSession session)
			{
				System.out.println("Warning: URL Host: "+hostname+" vs. "+session.getPeerHost() );
				return true;
			}
		};
		m_hostnameVerifier = hv;
	}

	/**
	 * Opens a connection to a router's page. Once setup() has run, an HTTPS connection opened
	 * here, and no other, accepts the router's self-signed certificate.
	 */
	public static URLConnection openConnection( String url ) throws IOException
	{
		URLConnection connection = new URL(url).openConnection();
		if( connection instanceof HttpsURLConnection && m_socketFactory != null )
		{
			((HttpsURLConnection) connection).setSSLSocketFactory(m_socketFactory);
			((HttpsURLConnection) connection).setHostnameVerifier(m_hostnameVerifier);
		}
		return connection;
	}
	
	private static void trustAllHttpsCertificates() 
		throws Exception 
	{
		System.out.println("Creating SSL Trust Manager");
		
		// Create a trust manager that does not validate certificate chains:
		TrustManager[] trustAllCerts = new TrustManager[1];
		TrustManager tm = new miTM();
		trustAllCerts[0] = tm;
		
		SSLContext sc = SSLContext.getInstance("SSL");
		sc.init(null, trustAllCerts, null);
		m_socketFactory = sc.getSocketFactory();
	}

	public static class miTM implements X509TrustManager {

		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		public boolean isServerTrusted(X509Certificate[] certs) {
			return true;
		}

		public boolean isClientTrusted(X509Certificate[] certs) {
			return true;
		}

		public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			  return;
		}

		public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
			 return;
		}
	}

	private static IAuthentication promptForSSLAuthentication( String title )
	{
	  Prompt prompt = new Prompt(m_frame, title);
	  
    boolean OK = prompt.showDialog();
    if( OK )
    {
      return prompt.getInput();
    } else
    {
      return null;
    }
	}

	public static void setGUIFrame( Window frame )
	{
	  m_frame = frame;
	}

	private static int X_getLoginAttempts( String key )
	{
		return (m_loginAttempts.get(key) == null ? 0 : m_loginAttempts.get(key).intValue());
	}

	private static int X_updateLoginAttempts( String key )
	{
		Integer attempts = m_loginAttempts.get(key);
		
		if( attempts == null )
		{
			attempts = new Integer(1);
		} else
		{
			attempts = new Integer(attempts.intValue()+1);
		}
		
		m_loginAttempts.put(key,attempts);
		
		return attempts;
	}
	
	/**
   * Setup HTTPS security (should probably be tightened up)
   * Try to pre-fill username and password if available
   * @param username
   * @param password
   */
	public synchronized static void setHTTPSAuthentication( String username, String password )
	{
  	System.out.println("\n*******************************************");
		System.out.println("Registering SSL CLient Authentication");

    /**
     * Class to automatically supply HTTPS Authentication,
     * installed as the default Java Authenticator.
     */
		class MyAuthenticator extends Authenticator
		{
      private final String user;
      private final String passwd;

      public String getUsername() { return user; }
      public String getPassword() { return passwd; }
      
      public MyAuthenticator(String user, String passwd)
      {
          this.user = user;
          this.passwd = passwd;
      }
      
      private String X_getKey()
      {
      	String key = getRequestingHost();
      	
      	System.out.println("Key: "+key);
      	
      	return key;
      }
      
      protected PasswordAuthentication getPasswordAuthentication()
      {
      	// Debug
      	System.out.println("===== Authentication Request ========== :"+getRequestingHost()+":"+getRequestingPort());
      	System.out.println("=== "+getRequestingURL().toString());
      	System.out.println("=== CACHED USERS: "+m_cachedSSLUsers.keySet());
      	
      	// did the user/pass get registered earlier?
      	if( m_cachedSSLUsers.size() > 0 )
      	{	      	
	      	String key = X_getKey();
	      	
	      	System.out.println("=== Peforming lookup: Key \""+key+"\"");
	      	
	      	User user = m_cachedSSLUsers.get(key);
	      
	      	if( user != null )
	      	{
	      		System.out.println("== Key Found");
	      	 		
	      		// got one stored earlier, use it rather than annoy the user!
	      		// (unless we've found that it's incorrect so far)
	            System.out.println("Host: ["+key+"], Attempts: "+X_getLoginAttempts(key));
	            
	            if( X_getLoginAttempts(key) == 0 || X_getLoginAttempts(key) == 1 )
	        	{
	            	System.out.println("First attempt");
	            	
	            	// first attempt, accept any possible saved credentials
	            	X_updateLoginAttempts(key);
	      			return new PasswordAuthentication(user.username, user.password.toCharArray());
	        	}
	      	} else System.out.println("=== Key NOT found");
      	}
      	
      	// must prompt for the username/password
      	System.out.println("=== Prompt Attempt");
      	
      	IAuthentication credentials = null;
      	
      	// we only prompt if m_frame has a GUI element available
      	if( m_frame != null )
      	{
      		System.out.println("=== Viewer GUI visible, prompting");
      	  	
    		// Can't reuse stored values, must prompt & store
    		credentials = promptForSSLAuthentication(getRequestingHost());
    		
    		if( credentials == null )
    		{
    			// user cancelled
    			return null;
    		}

    		String username = credentials.getUsername();
    		String password = credentials.getPassword();
    		
    		// store with key so we can handle future attempts
    		String newKey = X_getKey();
    		System.out.println("\nStoring key: "+newKey+", "+username);
    		m_cachedSSLUsers.put(newKey, new User(username, password));
    		m_loginAttempts.remove(newKey);
      	} else
      	{
      		System.out.println("=== No GUI visible, returning NULL");
      		return null;
      	}
      	
      	return new PasswordAuthentication(credentials.getUsername(), credentials.getPassword().toCharArray());
      }
  }
		
		MyAuthenticator authenticator = new MyAuthenticator(username, password);
		
		System.out.println("Username: "+authenticator.getUsername());
		System.out.println("Password: "+(authenticator.getPassword() == null ? "null" : "********"));
  	System.out.println("*******************************************\n");
  	
		Authenticator.setDefault( authenticator );
	}
}
