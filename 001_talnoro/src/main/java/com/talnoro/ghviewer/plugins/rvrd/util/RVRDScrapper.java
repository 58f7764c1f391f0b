/*
 * Crawls a network of routers by scraping their web status pages. Starting from one router's URL,
 * it reads the router's xml_config page for its name and service, then reads its neighbors_state
 * table. It reports one Link per neighbour to an IRVRDDiscoverData listener and queues the same
 * crawl for each neighbour on a cached thread pool. The tasks share routerSet, which stops a
 * router name from being crawled twice, and routingTable, which gathers the neighbour names. They
 * also share a counter of pending tasks: when it reaches zero, the listener's onComplete fires and
 * the pool is shut down, and the next start builds a new pool. getRouterStats separately combines
 * one neighbour statistics page with both routers' interface and config pages into an IRVRDData
 * snapshot.
 */
package com.talnoro.ghviewer.plugins.rvrd.util;

import com.talnoro.ghviewer.plugins.rvrd.IRVRDData;
import com.talnoro.ghviewer.plugins.rvrd.discovery.IRVRDDiscoverData;
import com.talnoro.ghviewer.plugins.rvrd.discovery.Link;
import com.talnoro.ghviewer.plugins.rvrd.discovery.Router;
import com.talnoro.tibco.nls.GHMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang.StringUtils;
import org.htmlparser.Node;
import org.htmlparser.Parser;
import org.htmlparser.Tag;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.filters.TagNameFilter;
import org.htmlparser.util.DefaultParserFeedback;
import org.htmlparser.util.NodeList;
import org.htmlparser.util.ParserException;
import org.htmlparser.visitors.TagFindingVisitor;

public final class RVRDScrapper
{
    public static final String     NEIGHBOUR_RELATIVE_URL   = "neighbors_state";
    public static final String     XML_CONFIG_RELATIVE_URL  = "xml_config";
    /**
     * Names of routers already crawled, in insertion order. All access goes through the class
     * lock, either via the synchronized static methods or the synchronized block in
     * X_getRouterNeighbours.
     */
    private static Set<String>     routerSet                = null;
    /**
     * Maps a router name to its neighbour names joined with ", ", and is filled by addNeighbour as
     * links are found.
     */
    private static Map<String,String> routingTable          = null;
    /**
     * Counts RunnableTasks that have been constructed but have not yet finished run.
     */
    private static final Semaphore m_semaphore              = new Semaphore();
    /**
     * Replaced by start when a previous crawl has shut the pool down.
     */
    private static ExecutorService m_executor; 

    /**
     * Runs once when the class loads, so HTTPS authentication is set and a pool exists before the
     * first start call.
     */
    static
    {
        routerSet                   = new LinkedHashSet<String>();
        routingTable                = new LinkedHashMap<String, String>();
        SSLClient.setHTTPSAuthentication("", "");
        X_createThreadPool();
    }
    
    private static void X_createThreadPool()
    {
        m_executor = Executors.newCachedThreadPool();
    }
    
    /**
     * Called by the task whose completion brought the counter to zero. shutdownNow interrupts
     * running workers and drops tasks that have not started.
     */
    private static void X_shutDownThreadPool()
    {
        if (!m_executor.isShutdown())
        {
            m_executor.shutdownNow();
        }
    }

    private RVRDScrapper()
    {
    }

    /**
     * Uses the same class lock as addRouter and addNeighbour. After it runs, a new crawl visits
     * routers again that an earlier crawl had already recorded.
     */
    public synchronized static void clearHistory()
    {
        routerSet.clear();
        routingTable.clear();
    }

    private static String X_getHTTPSURL(String URL) throws ParserException, Exception
    {
        String contentURL = null;
        String[] tagsToBeFound = { "META" };
        TagFindingVisitor visitor = new TagFindingVisitor(tagsToBeFound);
        Parser parser = new Parser(SSLClient.openConnection(URL), new DefaultParserFeedback(2));
        parser.visitAllNodesWith(visitor);

        Node[] tableTags = visitor.getTags(0);

        Node metaNode = tableTags[0];
        Tag t = (Tag) metaNode;

        if (t != null)
        {
            contentURL = t.getAttribute("content");
            contentURL = contentURL.substring(contentURL.indexOf("http"));
        }
        return contentURL;
    }

    /**
     * Returns an empty map for a blank URL. Otherwise it returns the keys httpsurl, routername,
     * network, service and name, and the last four are present only when a router tag is found.
     */
    protected static Map<String, String> getRouterConfigMap(String routerUrl) throws Exception
    {

        if (StringUtils.isBlank(routerUrl))
        {
            return Collections.emptyMap();
        }

        if (routerUrl.charAt(routerUrl.length() - 1) != '/')
        {
            routerUrl = routerUrl + "/";
        }

        Map<String, String> map = new HashMap<String, String>();

        routerUrl = routerUrl + XML_CONFIG_RELATIVE_URL;

        // Any URL without "https" anywhere in it is resolved through the META page. The URL that
        // comes back must still contain "xml_config", because the next step cuts the string there.
        if (routerUrl.indexOf("https") == -1)
        {
            routerUrl = X_getHTTPSURL(routerUrl);
        }

        int last = routerUrl.indexOf(XML_CONFIG_RELATIVE_URL);
        String httpsURL = routerUrl.substring(0, last);
        map.put("httpsurl", httpsURL);

        String[] tagsToBeFound = { "router" };
        TagFindingVisitor visitor = new TagFindingVisitor(tagsToBeFound);
        // The cast depends on routerUrl now being the HTTPS address produced above.
        HttpsURLConnection connection = (HttpsURLConnection) SSLClient.openConnection(routerUrl);

        Parser parser = new Parser(connection, new DefaultParserFeedback(2));
        parser.visitAllNodesWith(visitor);

        Node[] tableTags = visitor.getTags(0);

        Node routerNode = tableTags[0];

        if (routerNode != null)
        {

            Tag t = (Tag) routerNode;
            map.put("routername", t.getAttribute("name"));

            // Read the local-network element next to the router element
            Node parent = t.getParent();
            NodeList list = new NodeList();
            // Only the first local-network tag found under the router tag's parent is read. Its
            // service value is later parsed as an int by both callers.
            parent.collectInto(list, new TagNameFilter("local-network"));
            Tag tag = (Tag) list.elementAt(0);

            String network = tag.getAttribute("network");
            String service = tag.getAttribute("service");
            String name = tag.getAttribute("name");

            map.put("network", network);
            map.put("service", service);
            map.put("name", name);
        }
        return map;
    }

    /**
     * Takes the third font tag on the page and finds descendants with color #242424. It collapses
     * whitespace runs in the first match's parent text into commas and then splits on commas.
     * Callers read index 3 as the host name, 5 as the host IP and 6 as the HTTP port, so the page
     * layout must keep those positions.
     */
    protected static String[] getInterfaceDetails(String URL) throws ParserException, IOException
    {

        String[] tagsToBeFound = { "font" };
        TagFindingVisitor visitor = new TagFindingVisitor(tagsToBeFound);
        Parser parser = new Parser(SSLClient.openConnection(URL));
        parser.visitAllNodesWith(visitor);

        Node[] tableTags = visitor.getTags(0);

        Node routerNode = tableTags[2];
        NodeList dataNode = new NodeList();
        routerNode.collectInto(dataNode, new HasAttributeFilter("color", "#242424"));

        Node nodeA = dataNode.elementAt(0);
        String routerData = nodeA.getParent().toPlainTextString();
        String[] dataArray = removeNewline(routerData).split(",");

        return dataArray;
    }

    /**
     * Crawls one router URL, and is submitted once per router by start.
     */
    static class RunnableTask implements Runnable
    {
        private final String                          m_url;
        private final IRVRDDiscoverData               m_listener;


        public RunnableTask(String url, IRVRDDiscoverData listener)
        {
            m_url = url;
            m_listener = listener;
            // The count rises on the submitting thread, before the task can run. A parent submits
            // its children inside X_doWork, before its own decrement, so the counter cannot reach
            // zero while child tasks are still pending.
            m_semaphore.increment();
        }

        @Override
        public void run()
        {
            X_doWork();
            boolean done;
            // Decrementing and reading under one lock means that only one finishing task sees zero
            // and fires onComplete.
            synchronized (m_semaphore)
            {
                m_semaphore.decrement();
                done = m_semaphore.getCounter() == 0;
            }
            if (done)
            {
                // onComplete always receives null. Tasks started by the recursion share the
                // listener given to the first start.
                m_listener.onComplete(null);
                X_shutDownThreadPool();
            }
        }

        /**
         * Any failure while crawling this router goes to onError and ends only this task. Its
         * neighbours are then never queued, and run still decrements the counter afterwards.
         */
        private void X_doWork()
        {
            try
            {
                X_getRouterNeighbours(m_url, m_listener);
            }
            catch (ParserException e)
            {
                e.printStackTrace();
                m_listener.onError(e);
            }
            catch (IOException e)
            {
                System.err.println("Failed to connect to host");
                m_listener.onError(e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                m_listener.onError(e);
            }
        }
    }

    /**
     * Returns as soon as the task is queued. Results arrive later through the listener on pool
     * threads.
     */
    public static void start(String URL, IRVRDDiscoverData listener)
    {
        if (m_executor.isShutdown())
        {
            X_createThreadPool();
        }
        m_executor.execute(new RunnableTask(URL, listener));
    }

    public static IRVRDData getRouterStats(String url, String neighbourURL) throws Exception
    {
        int index = url.lastIndexOf("/");
        String root = url.substring(0, index);

        System.out.println("********>>>> Stat URL: " + root);
        System.out.println("********>>>> Neighbour URL: " + neighbourURL);
        // This is router's details
        String[] interfaceData = getInterfaceDetails(root);
        Map<String, String> map = getRouterConfigMap(root);
        String routerName = map.get("routername");
        String httpsurl = map.get("httpsurl");

        String service = map.get("service");

        // The same interface-page positions as in getInterfaceDetails apply: 3 is the host name, 5
        // the IP and 6 the port.
        String hostName = interfaceData[3];
        final int webPort = Integer.parseInt(interfaceData[6]);
        final String hostIP = interfaceData[5];

        // Neighbour router's details
        String[] neighbourInterfaceData = getInterfaceDetails(neighbourURL);

        Map<String, String> neighbourMap = getRouterConfigMap(neighbourURL);
        String neighbourRouterName = neighbourMap.get("routername");
        String neighbourHttpsurl = neighbourMap.get("httpsurl");
        String neighbourService = neighbourMap.get("service");
        String neighbourHostName = neighbourInterfaceData[3];
        final int neighbourWebPort = Integer.parseInt(neighbourInterfaceData[6]);
        final String neighbourHostIP = neighbourInterfaceData[5];
        System.out.println("Retrieving stats: Router [" + routerName + "], Neighbour [" + neighbourRouterName + "], " +
                "Date [" + new Date() + "]");

        String fromNetwork = hostIP.substring(0, hostIP.lastIndexOf('.'));
        String toNetwork = neighbourHostIP.substring(0, neighbourHostIP.lastIndexOf('.'));

        Parser parser = null;

        TagFindingVisitor visitor = new TagFindingVisitor(new String[] { "td" });

        parser = new Parser(SSLClient.openConnection(url));

        parser.visitAllNodesWith(visitor);

        Node[] tdTags = visitor.getTags(0);

        // The statistics come from td cells at fixed positions: 20 to 24 hold the inbound values
        // and 26 to 30 the outbound ones. A change in the page layout shifts these positions.
        Node statNode = tdTags[12];
        String inboundMsgs = removeNewline(tdTags[20].toPlainTextString());
        String inboundBytes = removeNewline(tdTags[21].toPlainTextString());
        String inboundBytesSec = removeNewline(tdTags[22].toPlainTextString());
        String inboundComprBytes = removeNewline(tdTags[23].toPlainTextString());
        String inboundComprRatio = removeNewline(tdTags[24].toPlainTextString());
        String outboundMsgs = removeNewline(tdTags[26].toPlainTextString());
        String outboundBytes = removeNewline(tdTags[27].toPlainTextString());
        String outboundBytesSec = removeNewline(tdTags[28].toPlainTextString());
        String outboundComprBytes = removeNewline(tdTags[29].toPlainTextString());
        String outboundComprRatio = removeNewline(tdTags[30].toPlainTextString());

        String stat = statNode.toPlainTextString();
        stat = removeNewline(stat);

        // The anonymous result keeps the raw cell strings and parses them on each getter call. A
        // malformed number therefore throws NumberFormatException when that getter is called, not
        // inside getRouterStats.
        return new IRVRDData()
        {
            public static final int     INT   = 1;
            public static final int     FLOAT = 2;
            public static final int     DOUBLE = 3;
            public static final int     LONG = 4;
            // Blank or null text is treated as "0". An unknown type code returns Integer 0. Each
            // getter casts the result to the boxed type that matches the code it passed, so "1234"
            // with LONG returns Long 1234.
            private Object parse(String value, int type)
            {
                if (value == null || value.trim().length() == 0)
                {
                    // empty cells count as zero of the requested type
                    value = "0";
                }
                if (type == INT)
                {
                    return new Integer(value);
                }
                if (type == DOUBLE)
                {
                    return new Double(value);
                }
                if (type == FLOAT)
                {
                    return new Float(value);
                }
                if (type == LONG)
                {
                    return new Long(value);
                }
                return new Integer(0);
            }

            @Override
            public long getInboundBytes()
            {
                long value =  (Long)parse(inboundBytes,LONG);
                return value;
            }

            @Override
            public float getInboundBytesSec()
            {
                return (Float) parse(inboundBytesSec,FLOAT);
            }

            @Override
            public double getInboundCompressedBytes()
            {
                return (Double)parse(inboundComprBytes,DOUBLE);
            }

            @Override
            public float getInboundCompressedRatio()
            {
                return (Float)parse(inboundComprRatio,FLOAT);
            }

            @Override
            public long getInboundMsgs()
            {
                return (Long)parse(inboundMsgs,LONG);
            }

            @Override
            public Set<String> getNeigbours()
            {
                return null;
            }

            @Override
            public long getOutboundBytes()
            {
                long value = (Long)parse(outboundBytes,LONG);
                return value;
            }

            @Override
            public float getOutboundBytesSec()
            {
                return (Float)parse(outboundBytesSec,FLOAT);
            }

            @Override
            public double getOutboundCompressedBytes()
            {
                return (Double)parse(outboundComprBytes,DOUBLE);
            }

            @Override
            public float getOutboundCompressedRatio()
            {
                return (Float)parse(outboundComprRatio, FLOAT);
            }

            @Override
            public long getOutboundMsgs()
            {
                long msgs = (Long)parse(outboundMsgs,LONG);
                return msgs;
            }

            @Override
            public String getFromHostName()
            {
                return hostName;
            }

            @Override
            public int getFromHTTPPort()
            {
                return webPort;
            }

            // The service string from the config map is parsed on every call, and a missing value
            // yields 0.
            @Override
            public int getFromRouterService()
            {
                return (Integer)parse(service,INT);
            }

            @Override
            public String getFromHostIP()
            {
                return hostIP;
            }

            @Override
            public String getFromRouterName()
            {
                return routerName;
            }

            @Override
            public String getFromNetwork()
            {
                return fromNetwork;
            }

            @Override
            public int getToHTTPPort()
            {
                return neighbourWebPort;
            }

            @Override
            public String getToHostIP()
            {
                return neighbourHostIP;
            }

            @Override
            public String getToHostName()
            {
                return neighbourHostName;
            }

            @Override
            public String getToRouterName()
            {
                return neighbourRouterName;
            }

            @Override
            public int getToRouterService()
            {
                return (Integer)parse(neighbourService,INT);
            }

            @Override
            public String getToNetwork()
            {
                return toNetwork;
            }
        };

    }

    /**
     * Called at the start of every crawl task before any page is fetched.
     */
    private static void X_setupSSL() throws Exception
    {
        SSLClient.setup();
    }

    /**
     * @param startingURL
     *            This URL will be of a router's web url
     */
    private static void X_getRouterNeighbours(String startingURL, final IRVRDDiscoverData listener)
            throws Exception
    {
        // Keeps the URL as given, because startingURL is rewritten below. rootURL is the one
        // stored in the Router and used to build the Link.
        String rootURL = startingURL;
        X_setupSSL();

        Map<String, String> routerMap = getRouterConfigMap(rootURL);

        String fromRouterName = routerMap.get("routername");
        String fromHttpsURL = routerMap.get("httpsurl");
        // The service is parsed before the name check, so a config page without a local-network
        // tag fails here with a NumberFormatException.
        int fromService = Integer.parseInt(routerMap.get("service"));

        if (fromRouterName == null)
        {
            throw new RuntimeException(GHMessages.RVRDScrapper_notDetermineRouterName);
        }
        // The check and the add happen under one lock, so when two tasks reach the same router
        // name at the same time only the first one crawls it. Duplicates are detected by name, not
        // by URL.
        synchronized (RVRDScrapper.class)
        {
            if (routerSet.contains(fromRouterName))
            {
                return;
            }
            else
            {
                addRouter(fromRouterName);
            }
        }
        if (startingURL.charAt(startingURL.length() - 1) != '/')
        {
            startingURL = startingURL + "/";
        }

        startingURL = startingURL + NEIGHBOUR_RELATIVE_URL;
        Parser parser = new Parser(SSLClient.openConnection(startingURL));
        TagFindingVisitor visitor = new TagFindingVisitor(new String[] { "table" });
        parser.visitAllNodesWith(visitor);
        Node[] tableTags = visitor.getTags(0);
        // The fifth table on the page holds the neighbours. Its rows marked valign="middle" come
        // in groups of three per neighbour: the first gives the name and URL, the second the
        // statistics link, and the third is skipped.
        Node node = tableTags[4];
        NodeList tr = new NodeList();
        node.collectInto(tr, new HasAttributeFilter("valign", "middle"));

        List<String> neighbourList = new ArrayList<String>();

        assert tr.size() % 3 == 0;

        // The row read is currIndex + loopIndex, and loopIndex grows by 2 for each neighbour.
        // Neighbour 0 reads rows 0 to 2, and neighbour 1 starts at 1 + 2 = 3, reading rows 3 to 5.
        int loopIndex = 0;

        for (int currIndex = 0; currIndex < tr.size() / 3; currIndex++)
        {
            String neighbourName = null;
            String neighbourURL = null;
            String localNeighbourStat = null;
            int nodeNo = 0;

            while (nodeNo < 3)
            {
                assert (currIndex + loopIndex) < tr.size();

                Node child = tr.elementAt(currIndex + loopIndex);
                NodeList neighbourRootNode = new NodeList();
                child.collectInto(neighbourRootNode, new TagNameFilter("span"));

                switch (nodeNo)
                {
                    case 0:
                    {
                        // The first child of the span gives the neighbour name as text and,
                        // through its link's href, the URL to crawl next.
                        Node span = neighbourRootNode.elementAt(0);
                        Node neighbourNameNode = span.getFirstChild();
                        neighbourName = neighbourNameNode.toPlainTextString();
                        NodeList link = new NodeList();
                        neighbourNameNode.collectInto(link, new HasAttributeFilter("a"));
                        Tag t = (Tag) link.elementAt(0);
                        neighbourURL = t.getAttribute("href");
                    }
                        break;
                    case 1:
                    {
                        Node neighbourStat = neighbourRootNode.elementAt(0);

                        NodeList statList = new NodeList();
                        neighbourStat.collectInto(statList, new HasAttributeFilter("a"));

                        Tag t = (Tag) statList.elementAt(0);
                        // The statistics href is later joined to rootURL with its first character
                        // removed, so "/stats?n=1" becomes root + "/" + "stats?n=1" without a
                        // doubled slash.
                        localNeighbourStat = t.getAttribute("href");

                    }
                        break;
                }
                ++nodeNo;
                if (nodeNo < 3)
                {
                    loopIndex++;
                }
            }

            // This is the starting router's own interface page. It is fetched again for every
            // neighbour even though it is the same each time, and it supplies the "from" host name
            // and port.
            String[] toInterfaceData = getInterfaceDetails(rootURL);

            String fromHostName = toInterfaceData[3];
            int fromHTTPPort = Integer.parseInt(toInterfaceData[6]);

            // extract the information needed for the neighbour
            String[] fromInterfaceData = getInterfaceDetails(neighbourURL);
            Map<String, String> neighbourMap = getRouterConfigMap(neighbourURL);

            String toHostName = fromInterfaceData[3];
            int toHTTPPort = Integer.parseInt(fromInterfaceData[6]);

            String toRouterName = neighbourMap.get("routername");
            int toService = Integer.parseInt(neighbourMap.get("service"));
            String toHttpsURL = neighbourMap.get("httpsurl");

            Router fromRouter = new Router(fromHostName, fromRouterName, rootURL, fromHttpsURL
                    , fromService, fromHTTPPort);
            Router toRouter = new Router(toHostName, toRouterName, neighbourURL, toHttpsURL,
                    toService, toHTTPPort);

            // The link carries the full statistics URL, which getRouterStats later takes as its
            // url argument.
            Link link = new Link(fromRouter, ((rootURL.endsWith("/") ? rootURL : rootURL + "/")
                    + localNeighbourStat.substring(1)), toRouter);

            // Each link is reported as soon as it is found, from a pool thread.
            listener.onNewData(link);

            // Neighbours are queued only after the whole table is read. A neighbour that has
            // already been crawled still costs a config fetch before its task stops at the
            // routerSet check.
            neighbourList.add(neighbourURL);

            addNeighbour(fromRouterName, neighbourName);
        }
        // Look for all the neighbour information for each
        for (String neighbour : neighbourList)
        {
            start(neighbour, listener);
        }
    }

    public static String removeNewline(String src)
    {
        StringBuffer buffer = new StringBuffer();
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            if (chars[i] != '\n' && chars[i] != ' ' && chars[i] != '\t')
            {
                buffer.append(chars[i]);
            }
            else if (i != chars.length - 1 && chars[i + 1] > ' ' && buffer.length() > 0)
            {
                // a run of whitespace before a visible character becomes a separator
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * Demonstrates a crawl that prints each link. main returns right after queueing, and the pool
     * threads keep the JVM alive until their work ends.
     */
    public static void main(String[] args) throws ParserException, InterruptedException
    {
        // Credentials are registered for a host before start so that its pages can be fetched.
        SSLClient.addCredientials("router-a.example", "Administrator", "<password>");
        start("http://router-b.example:7778/", new IRVRDDiscoverData() {

            @Override
            public void onError(Object obj)
            {

            }

            @Override
            public void onNewData(Object obj)
            {
                Link link = (Link)obj;
                System.out.println("*************************************************");
                System.out.println(" From Router: [" + link.getFromRouter() + "]");
                System.out.println(" To Router: [" + link.getToRouter() + "]");
                System.out.println("*************************************************");
            }

            @Override
            public void onComplete(Object obj)
            {
                System.out.println("-- Callback Completed");
            }
          });
    }

    /**
     * Shares the class lock with the check in X_getRouterNeighbours, which keeps the visited test
     * and the add consistent.
     */
    public static synchronized void addRouter(String router)
    {
        routerSet.add(router);
    }

    /**
     * Appends to any existing entry, so "B" followed by "C" is stored as "B, C". A repeated
     * neighbour name is appended again.
     */
    public static synchronized void addNeighbour(String router, String neighbour)
    {

        String value;

        if (routingTable.containsKey(router))
        {
            value = routingTable.get(router);
            neighbour = value + ", " + neighbour;
        }
        routingTable.put(router, neighbour);
    }

    /**
     * Returns the live set rather than a copy. Code iterating it while a crawl runs should hold
     * the RVRDScrapper class lock.
     */
    public static final synchronized Set<String> getRouterSet()
    {
        return routerSet;
    }

    /**
     * Returns the live map rather than a copy, and the same locking rule as getRouterSet applies
     * to iteration during a crawl.
     */
    public static final synchronized Map<String, String> getRoutingTable()
    {
        return routingTable;
    }

}
