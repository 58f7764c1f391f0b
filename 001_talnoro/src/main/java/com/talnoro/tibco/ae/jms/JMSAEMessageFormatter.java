package com.talnoro.tibco.ae.jms;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.jms.messages.JMSMessageFormatter;
import com.talnoro.a3.jms.messages.JMSMessageFormatterContext;
import com.talnoro.a3.jms.messages.JMSMessageFormatterDecompilationResult;
import com.talnoro.a3.jms.utils.JMSMessageManager;
import com.talnoro.a3.jms.utils.JMSResourceFactory;
import com.talnoro.a3.tibco.aeutils.DefaultAEMessageFormatterUtils;
import com.talnoro.a3.tibco.aeutils.sdk.GenericApplication;
import com.talnoro.tibco.ae.application.GenericApplicationManager;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.utils.net.IDNUtils;
import com.talnoro.utils.throwable.GHException;
import com.tibco.sdk.MApp;
import com.tibco.sdk.MException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.jms.MJmsConnectionSpec;
import com.tibco.sdk.jms.MJmsMarshaller;
import com.tibco.sdk.jms.MJmsSession;
import com.tibco.sdk.metadata.MInstance;

import java.io.StringReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Logger;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

public class JMSAEMessageFormatter extends JMSMessageFormatter {

  private static final String TIBCO_AE_XML_NAMESPACE = "http://www.tibco.com/xmlns/ae2xsd/2002/05/";
  private final Logger m_logger = Logger.getLogger(JMSAEMessageFormatter.class.getName());
  private final MJmsMarshaller m_jmsMarshaller = new MJmsMarshaller();

  @Override
  public Message compileToJMSMessage(Session session, A3Message message, JMSMessageFormatterContext context) throws GHException {
    m_logger.info("Compiling AE message for JMS");

    // The usefulID property is used directly as the application ID; a missing property gives a
    // null key, which fails the lookup unless an application was registered under null.
    String key = (String) message.getProperty("usefulID");
    m_logger.info("Compiling with useful id " + key);
    GenericApplication instance = null;
    try {
      instance = GenericApplicationManager.getInstance().getGenericApplication(key);
    } catch (Exception e1) {
      m_logger.info("Could not retrieve Generic Application " + key);
      throw new GHException(GHMessages.JMSAEMessageFormatter_unableCompileTibrvMsgToAeException, e1);
    }

    m_logger.info("Found Generic Application");
    String sessionIDFromTransportID = X_getSessionIDFromTransportID(context.getTransportID());
    m_logger.info("Looking for MJmsSession " + sessionIDFromTransportID);
    // Sessions are looked up under the transport ID plus -MJmsSession, the same ID given to a new
    // session, so each application gets one session per transport, reused afterwards.
    MJmsSession jmsSession = instance.getComponentRegistry().getJmsSession(sessionIDFromTransportID);

    if (jmsSession == null) {
      try {
        m_logger.info("Creating a new MJmsSession");
        jmsSession = X_createMJmsConnectionSpec(instance, context.getTransportID(), context.getJMSResourceFactory());
        // Registering the session is what lets later messages on this transport find it instead of
        // creating another.
        instance.getComponentRegistry().addComponent(jmsSession);
      } catch (Exception e) {
        m_logger.info("Could not instantiate MJmsSession " + e.getMessage());
        throw new GHException(GHMessages.JMSAEMessageFormatter_errorInstantiatingMjmsSessionException, e);
      }
    }
    m_logger.info("MJmsSession instantiated");

    DefaultAEMessageFormatterUtils form = new DefaultAEMessageFormatterUtils();
    form.setApplication(instance);

    m_logger.info("Compiling the message using the formatter utils");

    Object compile = form.compile(message);
    // Only an MInstance can be serialized and packed into a TextMessage; any other compile result
    // is reported as a failure.
    if (compile instanceof MInstance) {
      try {
        m_logger.info("Compiled message to " + ((MInstance) compile).getClassDescription());

        MTree serialize = ((MInstance) compile).serialize(3);
        TextMessage pack = m_jmsMarshaller.pack(serialize);

        m_logger.info("Compiled MInstance to JMS Message " + pack);
        return pack;
      } catch (Exception e) {
        m_logger.info("SDK threw the exception " + e.getMessage());
        throw new GHException(GHMessages.JMSAEMessageFormatter_tibcoSdkException, e.getMessage());
      }
    } else {
      m_logger.info("Could not compile AE message so returning null");
      throw new GHException(GHMessages.JMSAEMessageFormatter_notCompileAeMsg);
    }
  }

  @Override
  public JMSMessageFormatterDecompilationResult decompileFromJMSMessage(Message msg, JMSMessageFormatterContext context) throws GHException {

    try {

      m_logger.info("Decompiling AE message for JMS");

      TextMessage msg2;
      if (msg instanceof TextMessage) {
        msg2 = (TextMessage) msg;
      } else {
        m_logger.info("Can;t decompile " + msg.getClass().getName());
        // This GHException is thrown inside the outer try, so non-text messages also go to the
        // fallback formatter at the end.
        throw new GHException(GHMessages.JMSAEMessageFormatter_notDecompileTxtMsgTypesException);
      }

      List<String> prefixes = new ArrayList<String>();
      String className = "";
      try {
        m_logger.info("Getting prefixes and class name from JMS Message ");
        String text = msg2.getText();
        className = X_populatePrefixesFromXMLAndGetClassName(text, prefixes);
      } catch (JMSException e) {
        m_logger.info("JMS Exception occured getting the text from " + e.getMessage());
        throw new GHException(MessageFormat.format(GHMessages.JMSAEMessageFormatter_jmsExceptionOccuredGetTxtFrom, e.getMessage()), e);
      }

      m_logger.info("Looking for generic instance with prefixes " + prefixes);
      String genericAppKey = "";
      GenericApplication instance = null;
      try {
        // Prefixes here are built the same way as the manager's class-name prefixes, so a root
        // element declaring the namespace for ae/sample selects an application with a class under
        // /tibco/public/class/ae/sample. With no match, the manager's first key is used.
        genericAppKey = GenericApplicationManager.getInstance().getInstanceClosestMatch(prefixes);
        instance = GenericApplicationManager.getInstance().getGenericApplication(genericAppKey);
      } catch (Exception e1) {
        m_logger.info("Could not find Generic Application with matching prefixes " + prefixes);
        throw new GHException(GHMessages.JMSAEMessageFormatter_unableDecompileAeTojmsMsgException, e1);
      }

      m_logger.info("Found Generic Application");
      String sessionIDFromTransportID = X_getSessionIDFromTransportID(context.getTransportID());
      m_logger.info("Looking for MJmsSession " + sessionIDFromTransportID);

      MJmsSession jmsSession = instance.getComponentRegistry().getJmsSession(sessionIDFromTransportID);
      if (jmsSession == null) {
        try {
          jmsSession = X_createMJmsConnectionSpec(instance, context.getTransportID(), context.getJMSResourceFactory());
          instance.getComponentRegistry().addComponent(jmsSession);
        } catch (Exception e) {
          m_logger.info("Could not instantiate MJmsSession " + e.getMessage());
          throw new GHException(GHMessages.JMSAEMessageFormatter_errorInstantiatingMjSessionException2, e);
        }
      }
      m_logger.info("Instantiated MJmsSession");

      try {
        MTree unpack = m_jmsMarshaller.unpack(msg2);
        m_logger.info("Decompiling the MTree");
        DefaultAEMessageFormatterUtils form = new DefaultAEMessageFormatterUtils();
        form.setApplication(instance);
        A3Message decompile = form.decompile(unpack);
        String name = decompile.getName();
        if (name != null && !"".equals(name)) {
          className = name;
        }
        return new JMSMessageFormatterDecompilationResult(className, genericAppKey, decompile);
      } catch (MException e) {
        m_logger.info("SDK threw the exception " + e.getMessage());
        throw new GHException(GHMessages.JMSAEMessageFormatter_tibcoSdkDecompileException, e);
      }
    } catch (GHException ghe) {
      try {
        // Any GHException from the steps above triggers a second attempt with the formatter
        // registered for javax.jms.TextMessage; if that also fails, the original GHException is
        // thrown rather than the fallback's.
        return JMSMessageManager.getMessageManager().getFormatter("javax.jms.TextMessage").decompileFromJMSMessage(msg, context);
      } catch (Exception e) {
        throw ghe;
      }
    }
  }

  @Override
  public String getMessageType() {
    return AEJMSMessageType.ID;
  }

  /**
   * Reads only up to the first start element. If that element's namespace contains the AE
   * namespace constant, the part after the constant is appended to /tibco/public/class/ to form
   * the class prefix, so a suffix of ae/sample and root element Order give
   * /tibco/public/class/ae/sample/Order. Each namespace declared on that element that contains the
   * constant adds a prefix built the same way. Any parsing error is logged and yields an empty
   * class name, leaving prefixes as filled so far.
   */
  private String X_populatePrefixesFromXMLAndGetClassName(String text, List<String> prefixes) {
    try {
      XMLInputFactory instance = XMLInputFactory.newInstance();
      // the text comes from received messages, so no DTDs or external entities are resolved
      instance.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
      instance.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      XMLStreamReader createXMLStreamReader = instance.createXMLStreamReader(new StringReader(text));

      String classPrefix = "";
      String namespaceURI = "";
      String localName = "";

      boolean lookingForNamespace = true;
      while (lookingForNamespace) {
        int event = createXMLStreamReader.next();
        if (event == XMLStreamReader.START_ELEMENT) {
          // An element without a namespace gives null here; the exception from indexOf is caught
          // below and an empty class name is returned.
          namespaceURI = createXMLStreamReader.getNamespaceURI();
          localName = createXMLStreamReader.getLocalName();
          m_logger.info("Document name and xmlns is  " + localName + " : " + namespaceURI);

          int indexOf = namespaceURI.indexOf(TIBCO_AE_XML_NAMESPACE);
          //should be 0
          if (indexOf != -1) {
            classPrefix = namespaceURI.substring(TIBCO_AE_XML_NAMESPACE.length());
            classPrefix = "/tibco/public/class/" + classPrefix;
            m_logger.info("Class names for the message will be " + classPrefix);
          }

          int namespaceCount = createXMLStreamReader.getNamespaceCount();
          for (int i = 0; i < namespaceCount; i++) {
            String childNamespaceURI = createXMLStreamReader.getNamespaceURI(i);
            indexOf = childNamespaceURI.indexOf(TIBCO_AE_XML_NAMESPACE);
            //should be 0
            if (indexOf != -1) {
              String childClassPrefix = childNamespaceURI.substring(TIBCO_AE_XML_NAMESPACE.length());
              childClassPrefix = "/tibco/public/class/" + childClassPrefix;

              prefixes.add(childClassPrefix);
              m_logger.info("Adding prefix from namespace in decompiling message " + childClassPrefix);
            }
          }
          lookingForNamespace = false;
          break;
        }
      }

      //could continue to look through all the document but for now we assume the first element
      // contains all the namespace definitions so stop looking here
      createXMLStreamReader.close();
      // If the root namespace lacks the constant, classPrefix stays empty and the result is a
      // slash plus the local name, for example /Order.
      return classPrefix + "/" + localName;
    } catch (Exception e) {
      m_logger.info("An error occured processing the ae xml " + text + " " + e.getMessage());
      return "";
    }
  }

  private MJmsSession X_createMJmsConnectionSpec(MApp app, String transportID, JMSResourceFactory resourceFactory) throws Exception {
    int connFactoryType = 1;

    String jndiConnectionFactory = resourceFactory.getJndiConnectionFactory();

    // Names containing queue in any letter case set type 1 and all other names set type 2, while a
    // missing name keeps the default 1. For example, QueueConnectionFactory gives 1 and
    // TopicConnectionFactory gives 2.
    if (jndiConnectionFactory != null) {
      // queue or topic is guessed from the connection factory name
      if (jndiConnectionFactory.toLowerCase().contains("queue")) {
        connFactoryType = 1;
      } else {
        connFactoryType = 2;
      }
    }

    MJmsConnectionSpec jmsConnSpec = new MJmsConnectionSpec();

    Hashtable<String, String> env = new Hashtable<String, String>();
    // Hashtable rejects null values, so both the context factory class and the URL must be
    // non-null or this throws. The context is built and handed to the spec even when isJndi is
    // false.
    env.put(InitialContext.INITIAL_CONTEXT_FACTORY, resourceFactory.getJndiInitialContextFactory());
    env.put(InitialContext.PROVIDER_URL, resourceFactory.getJndiUrl());
    InitialContext initCtx = new InitialContext(env);

    jmsConnSpec.isUsingJndi = resourceFactory.isJndi();
    jmsConnSpec.initialCtx = initCtx;
    jmsConnSpec.connFactoryName = resourceFactory.getJndiConnectionFactory();
    jmsConnSpec.connFactoryType = connFactoryType;
    jmsConnSpec.connUsername = resourceFactory.getRuntimeConnectionUser();
    jmsConnSpec.connPassword = resourceFactory.getRuntimeConnectionPassword();
    jmsConnSpec.serverUrl = IDNUtils.encodeHostWithinURI(resourceFactory.getBrokerUrl());

    MJmsSession jmsSession = new MJmsSession(app, X_getSessionIDFromTransportID(transportID), jmsConnSpec);
    return jmsSession;
  }

  /**
   * For transport jms1 this gives jms1-MJmsSession; both the registry lookups and new sessions use
   * this ID.
   */
  private String X_getSessionIDFromTransportID(String transportID) {
    return transportID + "-MJmsSession";
  }
}
