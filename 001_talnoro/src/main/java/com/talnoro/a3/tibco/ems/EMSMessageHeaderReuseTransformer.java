/*
 * Whenever the inherited JMS header-reuse transformer asks for its temp prefixes, returns a new
 * one-element array holding "$TMP$".
 */
package com.talnoro.a3.tibco.ems;

import com.talnoro.a3.jms.JMSMessageHeaderReuseTransformer;

public class EMSMessageHeaderReuseTransformer extends JMSMessageHeaderReuseTransformer
{
    private static final String EMS_TEMP_PREFIX = "$TMP$";

    @Override
    protected String[] getTempPrefix()
    {
        return new String[] { EMS_TEMP_PREFIX };
    }
}
