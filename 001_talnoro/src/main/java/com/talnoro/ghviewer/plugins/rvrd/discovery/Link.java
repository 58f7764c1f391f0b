package com.talnoro.ghviewer.plugins.rvrd.discovery;

import com.talnoro.tibco.nls.GHMessages;

import java.text.MessageFormat;

/**
 * Holds one directed connection, from a source router to a destination router, together with the
 * URL of its neighbour statistics page. All three are final.
 */
public class Link {

    private final Router m_fromRouter;
    private final Router m_toRouter;
    private final String m_statURL;
 
    public Link(final Router fromRouter, final String statURL, final Router toRouter) {
        m_fromRouter = fromRouter;
        m_statURL = statURL;
        m_toRouter = toRouter;
    }

    public String getNeighbourStatURL() {
        return m_statURL;
    }

    public Router getFromRouter() {
        return m_fromRouter;
    }

    public Router getToRouter() {
        return m_toRouter;
    }

    @Override
	public String toString() {
        // The message gets both router names, then the full text of each Router.
        return MessageFormat.format(GHMessages.Link_linkInfo, m_fromRouter.getRouterName(), m_toRouter.getRouterName(),
        								m_fromRouter, m_toRouter);
    }
}
