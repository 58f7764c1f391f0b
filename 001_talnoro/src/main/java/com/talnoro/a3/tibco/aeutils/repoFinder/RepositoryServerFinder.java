/*
 * Discovers repository server instances over Rendezvous by sending one discovery request and
 * collecting the replies into a map from server name to a set of instance names. refresh opens
 * Tibrv, builds a queue, a transport and an inbox listener, sends a request with op 1, then starts
 * a thread running run, which dispatches the queue so that onMsg is called for each reply. The
 * calling thread waits on a shared monitor for the discovery time in seconds, or until stopRefresh
 * wakes it. It then destroys the queue and transport and closes Tibrv. Settings pass to and from
 * Config under fixed keys, and tags in the RV settings are expanded before use.
 */
package com.talnoro.a3.tibco.aeutils.repoFinder;

import com.talnoro.config.Config;
import com.talnoro.config.XMLObject;
import com.talnoro.tags.TagDataStore;
import com.talnoro.tags.TagDataStoreTagReplacer;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A class that can be used to find Repository Servers
 *
 */
public class RepositoryServerFinder
  implements Runnable, TibrvMsgCallback, XMLObject {

  /**
   * DEFAULT_SUBJECT is the default RV subject used to discover servers.
   */
  public final static transient String DEFAULT_SUBJECT = "com.tibco.repo.instance_discovery.request";

  /**
   * DEFAULT_TIMEOUT is the default amount of time (in seconds) that should be allowed for a set of responses
   * from servers.
   */
  public final static transient int DEFAULT_TIMEOUT = 5;

  /**
   * The default RV service.
   */
  public final static transient String DEFAULT_SERVICE = "7500";

  /**
   * Maps server name to a Set of instance names. It is null until first read or after a refresh
   * resets it, and getDomains creates it lazily.
   */
  private Map m_domains = null;

  /**
   * Monitor that a refresh waits on; stopRefresh notifies it to end the wait early.
   */
  private final Object m_signal = new Object();
  
  /**
   * Recreated by each refresh and destroyed when that refresh ends; run dispatches from it on its
   * own thread.
   */
  private TibrvQueue m_queue = null;
  private String m_daemon = null;
  private String m_network = null;
  private String m_service = DEFAULT_SERVICE;
  private String m_subject = DEFAULT_SUBJECT;

  private TibrvRvdTransport m_transport = null;

  /**
   * Seconds to wait for replies after the request is sent.
   */
  private int m_discoveryTime = DEFAULT_TIMEOUT;

  private final TagDataStore m_tagDataStore;

  public RepositoryServerFinder(TagDataStore tds) {
    this.m_tagDataStore = tds;
    // Normalises the starting values; after this only m_subject and m_service are non-null.
    X_init();
  }

  /**
   * @see com.talnoro.config.XMLObject#saveState(com.talnoro.config.Config)
   */
  public Config saveState(Config p_config) {
    // These keys match the ones read by restoreState and copied by copyConfig, spelling included.
    p_config.set("ServerDescoverySubject", this.getDiscoverySubject());
    p_config.set("ServerTimeout", this.getDiscoveryTime());
    p_config.set("ServerService", this.getRVService());
    p_config.set("ServerNetwork", this.getRVNetwork());
    p_config.set("ServerDaemon", this.getRVDaemon());
    return p_config;
  }
  /**
   * Copies the five finder settings between Config objects by key, reading each as a string,
   * without needing a finder instance.
   */
  public static void copyConfig(Config fromConfig, Config toConfig) {
    toConfig.set("ServerDescoverySubject", fromConfig.getString("ServerDescoverySubject"));
    toConfig.set("ServerTimeout", fromConfig.getString("ServerTimeout"));
    toConfig.set("ServerService", fromConfig.getString("ServerService"));
    toConfig.set("ServerNetwork", fromConfig.getString("ServerNetwork"));
    toConfig.set("ServerDaemon", fromConfig.getString("ServerDaemon"));
  }
  public void setDiscoverySubject(String contents) {
    // Blank or whitespace-only input is stored as null, which X_init replaces with DEFAULT_SUBJECT
    // before the next refresh.
    this.m_subject = X_toRVEmpty(contents);
  }
  public String getDiscoverySubject() {
    return this.m_subject;
  }
  public void setDiscoveryTime(int contents) {
    this.m_discoveryTime = contents;
  }
  public int getDiscoveryTime() {
    return this.m_discoveryTime;
  }

  /**
   * Gets all the network domains that were discovered, keyed by server name.
   *
   * @return The Domains. If no domains have been found, the return value is empty.
   */
  public Map getDomains() {
    if (this.m_domains == null) {
      this.m_domains = new HashMap();
    }

    return this.m_domains;
  }

  public void restoreState(Config p_config) {
    if (p_config != null) {
      // Any missing key falls back to its default, and network and daemon fall back to null. A
      // null Config leaves every setting unchanged.
      this.setDiscoverySubject(p_config.getString("ServerDescoverySubject", RepositoryServerFinder.DEFAULT_SUBJECT));
      this.setRVService(p_config.getString("ServerService", RepositoryServerFinder.DEFAULT_SERVICE));
      this.setRVNetwork(p_config.getString("ServerNetwork", null));
      this.setRVDaemon(p_config.getString("ServerDaemon", null));
      this.setDiscoveryTime(p_config.getInt("ServerTimeout", DEFAULT_TIMEOUT));
    }
  }

  /**
   * Gets all the projects that were discovered in a particular domain.
   *
   * @param p_domain The domain to look up.
   *@return The projects for the domain.
   */
  public Set getProjects(String p_domain) {
    // Returns the stored set itself when present, so adding to it changes the domain map. An
    // unknown server or a null entry gives a fresh empty set that is not stored.
    if (this.getDomains().containsKey(p_domain)) {
      Set set = (Set) this.getDomains().get(p_domain);
      if (set == null) {
        return new HashSet();
      } else {
        return set;
      }
    } else {
      return new HashSet();
    }
  }

  public void setRVDaemon(String p_daemon) {
    this.m_daemon = X_toRVEmpty(p_daemon);
  }
  public String getRVDaemon() {
    return this.m_daemon;
  }

  public void setRVNetwork(String p_network) {
    this.m_network = X_toRVEmpty(p_network);
  }
  public String getRVNetwork() {
    return this.m_network;
  }

  public void setRVService(String p_service) {
    this.m_service = X_toRVEmpty(p_service);
  }
  public String getRVService() {
    return this.m_service;
  }

  public void onMsg(TibrvListener p_listener, TibrvMsg p_message) {
    try {
      // A reply carries an op code and a nested pairs message; a message that lacks either is
      // ignored.
      Integer operation = (Integer) p_message.get("op");
      TibrvMsg pairs = (TibrvMsg) p_message.get("pairs");
      if (pairs == null) {
        return;
      }
      if (operation == null) {
        return;
      }
      // Only op 2 (a reply) is handled; any other op value is ignored.
      final int RESPONSE = 2;
      switch (operation.intValue()) {
        case RESPONSE: {
          String instance = (String) pairs.get("instanceName");
          pairs.get("displayName");
          String server = (String) pairs.get("serverName");
          String prefix = (String) pairs.get("requestSubjectPrefix");

          String uri = "tibcr://" + instance;
          if (this.m_service != null) {
            uri += ":service=" + this.m_service;
          }
          if (this.m_network != null) {
            uri += ":network=" + this.m_network;
          }
          if (this.m_discoveryTime != DEFAULT_TIMEOUT) {
            uri += ":discoveryTime=" + this.m_discoveryTime;
          }
          if (this.m_discoveryTime != DEFAULT_TIMEOUT) {
            uri += ":timeout=" + this.m_discoveryTime;
          }
          if (prefix != null && !prefix.equals("com.tibco.repo")) {
            uri += ":subject=" + prefix;
          }

          if (this.m_daemon != null) {
            uri += ":daemon=" + this.m_daemon;
          }

          // The server is registered even when instance is null, so a reply without an instance
          // name still lists the server with an empty set.
          if (!this.getDomains().containsKey(server)) {
            this.getDomains().put(server, new HashSet());
          }

          // getProjects returns the set stored just above, so this add lands in the map.
          if (instance != null) {
            Set domain = this.getProjects(server);
            domain.add(instance);
          }
        }
      }
    } catch (TibrvException tveEx) {
      // A failed field lookup is printed and that reply is dropped.
      System.err.println(tveEx.toString());
    }
  }

  /**
   * Blocks the caller for up to the discovery time, and the domain map is emptied before replies
   * are collected.
   */
  public void refresh() throws TibrvException {
    this.X_refreshServers();
  }

  public void run() {
    try {
      // The loop ends only when dispatch throws or the thread is interrupted; refresh destroys the
      // queue and interrupts this thread to stop it.
      while (true) {
        this.m_queue.dispatch();
      }
    } catch (TibrvException ignored) {
    } catch (InterruptedException ie) {
    }
  }

  /**
   * Wakes a refresh that is waiting for replies, so it stops collecting and tears down at once. If
   * no refresh is waiting, the notify has no effect.
   */
  public void stopRefresh() {
    synchronized (this.m_signal) {
      this.m_signal.notifyAll();
    }
  }

  /**
   * Turns blank settings into null, then restores DEFAULT_SUBJECT for a missing subject and
   * DEFAULT_TIMEOUT for a negative time. A time of 0 is kept.
   */
  private void X_init() {
    this.m_subject = X_toRVEmpty(this.m_subject);
    this.m_service = X_toRVEmpty(this.m_service);
    this.m_network = X_toRVEmpty(this.m_network);
    this.m_daemon = X_toRVEmpty(this.m_daemon);

    if (this.m_subject == null) {
      this.m_subject = DEFAULT_SUBJECT;
    }
    if (this.m_discoveryTime <= -1) {
      this.m_discoveryTime = DEFAULT_TIMEOUT;
    }
  }

  private void X_refreshServers() throws TibrvException {
    // Run again so that a negative time set through setDiscoveryTime is replaced before it is
    // used.
    this.X_init();
    boolean shouldCloseTibrv = false;
    try {
      Tibrv.open(0);
      // Set only after open succeeds, so the finally block closes Tibrv only when it was actually
      // opened.
      shouldCloseTibrv = true;

      //1st create a queue
      this.m_queue = new TibrvQueue();

      // Tags in the service, network and daemon settings are expanded from the tag store before
      // the transport is built.
      this.m_transport = new TibrvRvdTransport(X_processTags(this.m_service), X_processTags(this.m_network), X_processTags(this.m_daemon));

      // Replies come back on this private inbox, which the listener below binds to m_queue with
      // this object as its callback.
      String inbox = this.m_transport.createInbox();
      // 2nd create a listener
      new TibrvListener(this.m_queue, this, this.m_transport, inbox,null);

      TibrvMsg message = new TibrvMsg();
      message.setSendSubject(X_processTags(this.m_subject));
      message.setReplySubject(inbox);
      // Op 1 marks a discovery request; onMsg handles the replies as op 2.
      message.add("op", new Integer(1));
      this.m_transport.send(message);

      // The map is cleared after sending; this loses no replies, because queued replies are only
      // handled once run starts dispatching.
      this.m_domains = null;
      Thread t1 = new Thread(this);
      t1.start();

      synchronized (this.m_signal) {
        try {
          // Converts seconds to milliseconds, so 5 gives 5000. A time of 0 makes wait block until
          // stopRefresh is called.
          int time = this.m_discoveryTime * 1000;
          this.m_signal.wait(time);
        } catch(InterruptedException ignored) {
        }
      }

      // Destroying the queue first ends the dispatch loop in run. The join then ensures no
      // callback is still running when the transport is destroyed.
      this.m_queue.destroy();
      t1.interrupt();
      try {
        t1.join();
      } catch (InterruptedException ignored) {
        // Restores the interrupt flag for the caller.
        Thread.currentThread().interrupt();
      }
      t1 = null;
      this.m_transport.destroy();

    } finally {
      if(shouldCloseTibrv) {
        Tibrv.close();
      }
    }
  }

  private String X_toRVEmpty(String contents) {
    // Treats null and whitespace-only strings alike as unset.
    if (contents == null || contents.trim().equals("")) {
      return null;
    } else {
      return contents;
    }
  }

  /**
   * Expands tags through the tag store. If processing throws or returns null, the input string is
   * returned unchanged.
   */
  private String X_processTags(String taggedString) {
    TagDataStoreTagReplacer replacer = new TagDataStoreTagReplacer(this.m_tagDataStore);
    String contents = taggedString;
    try {
      Object tagged = replacer.processTaggedString(contents);
      if (tagged != null) {
        contents = String.valueOf(tagged);
      }
    } catch (Exception ignored) {
    }
    return contents;
  }
}
