package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.AbstractMessageFormatter;

/**
 * The base Rendezvous formatter. The BusinessWorks log formatter extends it, overriding the ID,
 * description and isDynamic, and keeps TibrvMsg as the compiled type.
 */
public class TibcoRVMessageFormatter extends AbstractMessageFormatter
{

	public static final String FORMATTER_ID = "Tibco Rendezvous"; //$NON-NLS-1$

    /**
     * descrition for this formatter
     */
    private static final String DESCRIPTION = "Tibco Rendezvous"; //$NON-NLS-1$

    /**
     * compiled message type for this formatter
     */
    private static final String MESSAGE_FORMAT = "com.tibco.tibrv.TibrvMsg"; //$NON-NLS-1$

    /**
     * Constructs a new Tibco Rendezvous compiler/decompiler
     */
    public TibcoRVMessageFormatter() {
        super();
    }

    /**
     * Returns a short description of this formatter
     *
     * @return the description of this formatter
     */
    public String getDescription()
    {
        return DESCRIPTION;
    }

    /**
     * Returns the ID associated with this MessageFormatter
     *
     * @return the ID associated with this MessageFormatter
     * @see com.talnoro.a3.a3core.MessageFormatter#getID()
     */
    public String getID()
    {
        return FORMATTER_ID;
    }

    /**
     * Returns the compiled type created by this formatter
     *
     * @return the compiled type created by this formatter
     * @see com.talnoro.a3.a3core.AbstractMessageFormatter#getCompiledType()
     */
    public String getCompiledType()
    {
        // Both formatters here report the same compiled type, TibrvMsg.
        return MESSAGE_FORMAT;
    }

	/**
	 * Gets whether this message formatter can decode the arriving fields. At
	 * times, it is up to the server to define the format of an incoming message
	 * before the message can be decompiled. For example, a server that sends
	 * out XML would be dynamic - the client would not know the paths to the
	 * element unless it received a message.
	 *
	 * @return true if this formatter can handle incoming fields with any name;
	 *    false otherwise
	 * @see com.talnoro.a3.a3core.MessageFormatter#isDynamic()
	 */
	@Override
	public boolean isDynamic()
	{
		// Dynamic because every field of a Rendezvous message carries its own name, so incoming
		// fields under any name are accepted.
		return true;
	}

}
