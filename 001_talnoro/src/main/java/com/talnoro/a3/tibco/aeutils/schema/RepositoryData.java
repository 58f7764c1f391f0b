/*
 * Loads a repository export as XML, turns its session definitions into RepositorySession objects,
 * and can also push an XML fragment back into a repository. The URL constructor first exports two
 * fixed subtrees through an IRepoClient into a byte array. X_createDocument then parses those
 * bytes into the DOM held in m_document; the byte-array constructor parses supplied bytes
 * directly. getSessions walks that DOM through X_findElements, which hands each matching session
 * element to X_getRV, and X_getRV passes each child of a CM or CMQ session to X_getRVCM or
 * X_getRVCMQ. Every extraction reads m_document, so a constructor that builds it must run before
 * any get call.
 */
package com.talnoro.a3.tibco.aeutils.schema;

import com.talnoro.tibco.bw.internal.connection.IRepoClient;
import com.talnoro.tibco.bw.internal.connection.RepoClientFactory;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.xml.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

// this class reads and parses an XML repository file.

public class RepositoryData
{

	/**
	 * Parsed repository tree read by every extraction method; it is null if parsing failed in
	 * X_createDocument.
	 */
	private Document m_document;
	 /**
	  * Repository URL used by the one-argument importFragment; it is set only by the URL
	  * constructor and stays null otherwise.
	  */
	 private String m_repo;

	public RepositoryData()
	{
	}

	 /**
	  * Exports the session and adapter subtrees from the repository at repoURL and parses the
	  * result; client failures propagate as exceptions, while parse failures leave m_document
	  * null.
	  */
	 public RepositoryData( String repoURL ) throws Exception
	 {
		m_repo = repoURL;
	    byte[] buf = X_getRepository(repoURL);
        this.m_document=X_createDocument (buf);
	 }

	/**
	 * Parses caller-supplied repository XML; m_repo stays null here, so only the two-argument
	 * importFragment has a URL to use.
	 */
	public RepositoryData(byte[] buf )
   {
	  this.m_document=X_createDocument (buf);
   }
		
	//extract session data from repository file
	public Vector getSessions()
	{
		// Results come in three blocks: all rvSession elements, then all rvCmSession, then all
		// rvCmqSession, each block in document order.
		Vector elements = new Vector();
		X_findElements( elements, "repository", "rvSession", "globalName");
		X_findElements( elements, "repository", "rvCmSession", 	"globalName" );
		X_findElements( elements, "repository", "rvCmqSession", "globalName");
		return elements;
	}

   // adapters are not extracted; always returns an empty list
   public Vector getAdapters() {
       Vector elements = new Vector();
       return elements;
   }
   
	 //loop through elements
	private void X_findElements( Vector resultList, String parentName, String elementName, String attrToExtract ) 
	{
		// Matches by tag name anywhere in the tree, so the parent check below is what limits
		// results to direct children of parentName.
		NodeList nodes = m_document.getElementsByTagName(elementName);
		for (int i=0; i < nodes.getLength(); i++)
		{
			Node node = nodes.item(i);
			Node parent = node.getParentNode(); //save off parent into variable
			if (node instanceof Element)
			{
				if (node.getNodeName().equals(elementName))
				{
					if (parent.getNodeName().equals(parentName))
					{
						Element element = (Element)node;
						Attr name = element.getAttributeNode(attrToExtract);
						
						// Sessions whose globalName already starts with either adapter prefix are
						// skipped; every other matching element becomes exactly one
						// RepositorySession.
						if (!X_isRVTadapter(name.getValue()))
						{
							// extract the item here
							RepositorySession repoSession = new RepositorySession();
							X_getRV(node, elementName, attrToExtract, repoSession);

							repoSession.setType(elementName);
							repoSession.setName(X_reformatLocation(name.getValue()));
							// Name and location come from the same reformatted globalName; for
							// example, globalName RV/Sessions/a gives name -RV-Sessions-a and
							// location adapter/RVTadapter/-RV-Sessions-a.
							repoSession.setLocation("adapter/RVTadapter/" + X_reformatLocation(name.getValue()));
							// add the item here
							resultList.add(repoSession);
						}
					}
				}
			}
		}

	}

	/**
	 * Prefix test on the raw globalName: adapter/RVTester/x returns true, while
	 * RV/adapter/RVTester/x returns false because the match must start at the first character.
	 */
	private boolean X_isRVTadapter(String globalName)
	{
		if (globalName.startsWith("adapter/RVTester/"))
		{
			return true;
		}
		else if (globalName.startsWith("adapter/RVTadapter/"))
		{
			return true;
		}

		return false;
	}


// extract rv data
	private void X_getRV(Node node, String elementName, String attrToExtract, RepositorySession repoSession)
	{
		// get child nodes of session
		NodeList list = node.getChildNodes();  	

		// preset defaults
		repoSession.setService("%%RvService%%");
		// Service, network and daemon start as the %% token strings, so a session with those
		// children missing or empty still gets a value; a child with text overwrites the preset.
		repoSession.setNetwork("%%RvNetwork%%");
		repoSession.setDaemon("%%RvDaemon%%");
	    			
	    	//iterate through all child nodes
		for (int j=0; j < list.getLength(); j++)
		{
			// Each child is tested against the basic field names and then, for CM or CMQ session
			// types, also handed to the matching extractor; children with any other name,
			// including whitespace text nodes, match nothing and are ignored.
			Node paramNode = list.item(j);

			// set basic data fields

			// get service field
			if (paramNode.getNodeName().equals("service") )
			{
				// Parsing is coalescing and drops comments, so a field element with plain text
				// content has that text as one Text first child, and an empty element has a null
				// first child.
				Text t = (Text) paramNode.getFirstChild();
				if (t != null)
				{
					repoSession.setService(t.getData());
				}
			}
			// get network field
			else if (paramNode.getNodeName().equals("network") )
			{
				Text t = (Text) paramNode.getFirstChild();
				if (t != null)
				{
					repoSession.setNetwork(t.getData());
				}
			}
			// get daemon field
			else if (paramNode.getNodeName().equals("daemon") )
			{
				Text t = (Text) paramNode.getFirstChild();
				if (t != null)
				{
					repoSession.setDaemon(t.getData());
				}
			}


			// check CM values
			if (elementName.equals("rvCmSession") )
			{
				X_getRVCM(paramNode, repoSession); // extract the cm fields
			}

			// check CMQ values
			if (elementName.equals("rvCmqSession") )
			{

				X_getRVCMQ(paramNode, repoSession); // extract the cmq fields
			}
		} //end for
	} // end rv

	// extract cm session data
	private void X_getRVCM(Node paramNode, RepositorySession repoSession)
	{
			// get cm name field
			if (paramNode.getNodeName().equals("cmName") )
			{
				// An empty cmName element yields the %% default name, but if the element is absent
				// entirely cmName keeps the RepositorySession default of null; every field below
				// follows the same rule, with defaults applied only to present-but-empty elements.
				String cmName=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					cmName = "%%Domain%%.%%Env%%.%%AppName%%.%%InstanceId%%";
				}
				else
				{
					cmName = t.getData();
				}

				repoSession.setcmName(cmName);
			}
			// get ledger file field
			else if (paramNode.getNodeName().equals("ledgerFile") )
			{
				String ledgerFile=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					ledgerFile = "%%DirLedger%%/%%AppName%%_%%InstanceId%%.ldg";
				}
				else
				{
					ledgerFile = t.getData();
				}

				repoSession.setLedgerFile(ledgerFile);
			}
			// get default time limit field
			else if (paramNode.getNodeName().equals("defaultTimeLimit") )
			{
				String defaultTimeLimit=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					defaultTimeLimit = "0";
				}
				else
				{
					defaultTimeLimit = t.getData();
				}

				// Integer.valueOf throws NumberFormatException on non-numeric text such as 10s,
				// and that exception escapes through getSessions.
				repoSession.setDefaultTimeLimit(Integer.valueOf(defaultTimeLimit).intValue());
			}
			// get require old messages field (Boolean)
			else if (paramNode.getNodeName().equals("requireOldMessage") )
			{
				Text t = (Text) paramNode.getFirstChild();
				// True only when text exists and equals true ignoring case; an empty element or
				// text such as yes gives false.
				repoSession.setRequireOldMessages(t != null && Boolean.valueOf(t.getData()).booleanValue());
			}
			// get sync ledger field (Boolean)
			else if (paramNode.getNodeName().equals("syncLedger") )
			{
				Text t = (Text) paramNode.getFirstChild(); 
				repoSession.setSyncLedger(t != null && Boolean.valueOf(t.getData()).booleanValue());
			}
			// get relay agent field
			else if (paramNode.getNodeName().equals("relayAgent") )
			{
				String relayAgent=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					relayAgent = "";
				}
				else
				{
					relayAgent = t.getData();
				}

				repoSession.setRelayAgent(relayAgent);
			} 

	}
	
	// extract cmq session data
	private void X_getRVCMQ(Node paramNode, RepositorySession repoSession)
	{
			// get cmq name field
			if (paramNode.getNodeName().equals("cmqName") )
			{
				// Same scheme as X_getRVCM: empty elements get the defaults below (the queue-name
				// token string, weights and tasks 1, activation 3000, heartbeat 1000, times 0),
				// absent elements leave the RepositorySession field at 0 or null, and non-numeric
				// integer text throws NumberFormatException.
				String cmqName=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					cmqName = "%%Domain%%.%%Env%%.%%AppName%%.myQueue";
				}
				else
				{
					cmqName = t.getData();
				}

				repoSession.setcmqName(cmqName);
			}
			// get scheduler weight field
			else if (paramNode.getNodeName().equals("schedulerWeight") )
			{
				String schedulerWeight=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					schedulerWeight = "1";
				}
				else
				{
					schedulerWeight = t.getData();
				}

				repoSession.setSchedulerWeight(Integer.valueOf(schedulerWeight).intValue());
			} 
			// get scheduler activation field
			else if (paramNode.getNodeName().equals("schedulerActivation") )
			{
				String schedulerActivation=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					schedulerActivation = "3000";
				}
				else
				{
					schedulerActivation = t.getData();
				}

				repoSession.setSchedulerActivation(Integer.valueOf(schedulerActivation).intValue());
			}
			// get scheduler heart beat field
			else if (paramNode.getNodeName().equals("schedulerHeartbeat") )
			{
				String schedulerHeartbeat=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					schedulerHeartbeat = "1000";
				}
				else
				{
					schedulerHeartbeat = t.getData();
				}

				repoSession.setSchedulerHeartbeat(Integer.valueOf(schedulerHeartbeat).intValue());
			}
			// get complete time field
			else if (paramNode.getNodeName().equals("completeTime") )
			{
				String completeTime=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					completeTime = "0";
				}
				else
				{
					completeTime = t.getData();
				}

				repoSession.setCompleteTime(Integer.valueOf(completeTime).intValue());
			}
			// get listener weight field
			else if (paramNode.getNodeName().equals("listenerWeight") )
			{
				String listenerWeight=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					listenerWeight = "1";
				}
				else
				{
					listenerWeight = t.getData();
				}

				repoSession.setListenerWeight(Integer.valueOf(listenerWeight).intValue());
			} // end if
			// get listener tasks field
			else if (paramNode.getNodeName().equals("listenerTasks") )
			{
				String listenerTasks=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					listenerTasks = "1";
				}
				else
				{
					listenerTasks = t.getData();
				}

				repoSession.setListenerTasks(Integer.valueOf(listenerTasks).intValue());
			}
			// get accept time field
			else if (paramNode.getNodeName().equals("acceptTime") )
			{
				String acceptTime=null;
				Text t = (Text) paramNode.getFirstChild();
				if (t == null)
				{
					acceptTime = "0";
				}
				else
				{
					acceptTime = t.getData();
				}

				repoSession.setAcceptTime(Integer.valueOf(acceptTime).intValue());
			}
	}

	
	/**
	 * Prefixes each slash-separated part with a dash; StringTokenizer drops empty tokens, so /a//b
	 * becomes -a-b and an empty or all-slash name becomes the empty string.
	 */
	private String X_reformatLocation(String sessionLocation)
	{
		StringTokenizer st;
		st = new StringTokenizer(sessionLocation,"/");
		String newString ="";		
		
		while (st.hasMoreTokens())
		{
			newString += "-";
			newString += st.nextToken();
		}
	
		return newString;
	}

	// helper function to create document
	private Document X_createDocument(byte[] buf)
	{
		// Comments are dropped and CDATA is merged into neighbouring text, so plain field content
		// reaches the extractors as one Text child.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		dbf.setValidating(false);
		dbf.setIgnoringComments(true); 
		dbf.setIgnoringElementContentWhitespace(true);
		dbf.setCoalescing(true);
		// never resolve external entities or DTDs
		dbf.setExpandEntityReferences(false);
		dbf.setXIncludeAware(false);
		DocumentBuilder db = null;
	
		try 
		{
			// These features turn off loading of external entities and external DTDs; a parser
			// that does not support one throws ParserConfigurationException, and the method then
			// returns null.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			db = dbf.newDocumentBuilder();
		}
		catch (ParserConfigurationException pce)
		{
			// Parser with specified options can't be built
			System.err.println(pce);
			return null;
		}
	
		OutputStreamWriter errorWriter = new OutputStreamWriter(System.err);
		// Warnings are printed through this handler and parsing continues; errors and fatal errors
		// become a SAXException that is caught below.
		db.setErrorHandler(new MyErrorHandler(new PrintWriter(errorWriter, true))); 
		
		Document doc = null;
		try
		{
			// Any parse or I/O failure is printed to standard error and becomes a null result
			// rather than an exception.
			doc = db.parse(XMLUtils.createInputSource(buf));
		} 
		catch (SAXException se)
		{
			System.err.println(se.getMessage());
			return null;
		} 
		catch (IOException ioe)
		{
			System.err.println(ioe);
			return null;
		}
		return doc;
	}
	
	/**
	 * Prints warnings to its PrintWriter and turns errors and fatal errors into a SAXException,
	 * which stops db.parse.
	 */
	private static class MyErrorHandler implements ErrorHandler
	{
		private final PrintWriter out;

	    MyErrorHandler(PrintWriter out)
	    {
	        this.out = out;
	    }

		private String getParseExceptionInfo(SAXParseException spe)
		{
		    String systemId = spe.getSystemId();

		    if (systemId == null) {
			systemId = "null";
		    }

		    // Builds the message from the system id, line number and parser message using the
		    // GHMessages pattern; a missing system id is shown as the text null.
		    String info =
			MessageFormat.format( GHMessages.RepositoryData_parseExcepDetail,
			 systemId,
			 Integer.valueOf( spe.getLineNumber() ),
			 spe.getMessage() );

		    return info;
		}
	
		public void warning(SAXParseException spe) throws SAXException
		{
		    out.println(GHMessages.RepositoryData_warning + getParseExceptionInfo(spe));
		}
	
		public void error(SAXParseException spe) throws SAXException
		{
		    String message =  GHMessages.RepositoryData_error + getParseExceptionInfo(spe);
		    throw new SAXException(message);
		}
	
		public void fatalError(SAXParseException spe) throws SAXException
		{
		    String message = GHMessages.RepositoryData_fatalErr + getParseExceptionInfo(spe);
		    throw new SAXException(message);
		}
	 
	}
     /**
      * Imports into the repository given to the URL constructor.
      */
     public void importFragment( String fragment ) throws Exception
     {
         importFragment( m_repo, fragment );
     }

	    /**
	     * Opens a new client for each call and destroys it in the finally block, even when the
	     * import throws; fragment.getBytes uses the platform default charset.
	     */
	    public void importFragment(String repoURL, String fragment) throws Exception
	    {
	        IRepoClient client = RepoClientFactory.newClient( repoURL );

	        InputStream is = new ByteArrayInputStream(fragment.getBytes());
	        try
	        {
	            client.importHelper(is, "AEXML", null, true, false, false);
	        }
	        finally
	        {
	            client.destroy();
	        }
	        is.close();
	    }
	    
		   /**
		    * Exports the /tibco/public/session and /tibco/private/adapter subtrees in AEXML form
		    * into memory with no excludes, and destroys the client even if the export throws.
		    */
		   private byte[] X_getRepository( String repoURL) throws Exception
		    {
		        ByteArrayOutputStream boutStream = new ByteArrayOutputStream();
		        
		        IRepoClient client = RepoClientFactory.newClient( repoURL );
		        
		        // A null client from the factory is turned into an exception naming the URL, so
		        // construction fails instead of parsing empty data.
		        if (client == null) {
		            throw new Exception("Failed to load repository from '" + repoURL + "', the repository may be invalid.");
		        }
		        
		        String[] roots2 = new String[] {	"/tibco/public/session", 
		        									"/tibco/private/adapter"};

		        String[] excludes2 = null;
		        try
		        {
		            client.exportHelper(boutStream, "AEXML", roots2, excludes2, null, false, false, true );
		        }
		        finally
		        {
		            client.destroy();
		        }
		        boutStream.close();
		        
		        return boutStream.toByteArray();
		    }

}
