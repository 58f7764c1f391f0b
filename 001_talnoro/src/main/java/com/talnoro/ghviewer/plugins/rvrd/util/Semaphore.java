package com.talnoro.ghviewer.plugins.rvrd.util;

/**
 * Counts the crawl tasks that RVRDScrapper has queued and not yet finished. Safe to use from
 * several threads.
 */
public class Semaphore
{
    private int m_counter = 0;

    public synchronized void increment()
    {
        m_counter++;
    }

    public synchronized void decrement()
    {
        m_counter--;
    }

    public synchronized int getCounter()
    {
        return m_counter;
    }
}
