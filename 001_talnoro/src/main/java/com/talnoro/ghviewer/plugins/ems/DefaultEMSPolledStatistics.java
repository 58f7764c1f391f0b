/*
 * Keeps four polled traffic totals (inbound and outbound message counts and byte counts) per
 * string key, in a map from each key to a private holder object. Every getter and setter first
 * calls X_ensureKey, which creates a holder for an unseen key, so the lookup that follows never
 * returns null. A total that no setter has written reads back as -1. clear drops every key, after
 * which every read again starts at -1.
 */
package com.talnoro.ghviewer.plugins.ems;

import java.util.HashMap;

public class DefaultEMSPolledStatistics implements EMSPolledStatistics
{
    /**
     * Raw map from the caller's key to its EMSPolledValues holder; only X_ensureKey inserts into
     * it, so each key has one holder until clear.
     */
    private HashMap m_statistics;

    public DefaultEMSPolledStatistics()
    {
        m_statistics = new HashMap();
    }

    @Override
    public void clear()
    {
        m_statistics.clear();
    }

    @Override
    public long getInboundTotalBytesCount(String p_key)
    {
        // Reading also inserts: a get on an unknown key adds a fresh holder and returns -1, so the
        // map grows on reads as well as on writes.
        X_ensureKey(p_key);
        return ((EMSPolledValues)m_statistics.get(p_key)).getInboundTotalBytesCount();
    }

    @Override
    public long getInboundTotalMessageCount(String p_key)
    {
        X_ensureKey(p_key);
        return ((EMSPolledValues)m_statistics.get(p_key)).getInboundTotalMessageCount();
    }

    @Override
    public long getOutboundTotalBytesCount(String p_key)
    {
        X_ensureKey(p_key);
        return ((EMSPolledValues)m_statistics.get(p_key)).getOutboundTotalBytesCount();
    }

    @Override
    public long getOutboundTotalMessageCount(String p_key)
    {
        X_ensureKey(p_key);
        return ((EMSPolledValues)m_statistics.get(p_key)).getOutboundTotalMessageCount();
    }

    @Override
    public void setInboundTotalBytesCount(String p_key, long p_value)
    {
        // Each setter changes one field only; after setInboundTotalBytesCount("q1", 500) on a new
        // key, getOutboundTotalBytesCount("q1") still returns -1.
        X_ensureKey(p_key);
        ((EMSPolledValues)m_statistics.get(p_key)).setInboundTotalBytesCount(p_value);
    }

    @Override
    public void setInboundTotalMessageCount(String p_key, long p_value)
    {
        X_ensureKey(p_key);
        ((EMSPolledValues)m_statistics.get(p_key)).setInboundTotalMessageCount(p_value);
    }

    @Override
    public void setOutboundTotalBytesCount(String p_key, long p_value)
    {
        X_ensureKey(p_key);
        ((EMSPolledValues)m_statistics.get(p_key)).setOutboundTotalBytesCount(p_value);
    }

    @Override
    public void setOutboundTotalMessageCount(String p_key, long p_value)
    {
        X_ensureKey(p_key);
        ((EMSPolledValues)m_statistics.get(p_key)).setOutboundTotalMessageCount(p_value);
    }

    /**
     * Creates the holder on first use of a key and leaves an existing one untouched, which is what
     * lets the callers cast and dereference the result of get; HashMap accepts a null key, so null
     * works as one more key.
     */
    private void X_ensureKey(String p_key)
    {
        if(!m_statistics.containsKey(p_key))
        {
            m_statistics.put(p_key, new EMSPolledValues());
        }
    }

    private class EMSPolledValues
    {
        /**
         * -1 is what each getter returns for a total that no setter has written for this key.
         */
        private long m_inboundTotalMessageCount = -1;
        private long m_outboundTotalMessageCount = -1;
        private long m_inboundTotalBytesCount = -1;
        private long m_outboundTotalBytesCount = -1;

        public long getInboundTotalBytesCount()
        {
            return m_inboundTotalBytesCount;
        }

        public long getInboundTotalMessageCount()
        {
            return m_inboundTotalMessageCount;
        }

        public long getOutboundTotalBytesCount()
        {
            return m_outboundTotalBytesCount;
        }

        public long getOutboundTotalMessageCount()
        {
            return m_outboundTotalMessageCount;
        }

        public void setInboundTotalBytesCount(long p_value)
        {
            m_inboundTotalBytesCount = p_value;
        }

        public void setInboundTotalMessageCount(long p_value)
        {
            m_inboundTotalMessageCount = p_value;
        }

        public void setOutboundTotalBytesCount(long p_value)
        {
            m_outboundTotalBytesCount = p_value;
        }

        public void setOutboundTotalMessageCount(long p_value)
        {
            m_outboundTotalMessageCount = p_value;
        }
    }
}
