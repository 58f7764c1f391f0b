package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.CallingContext;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.a3core.MessageFormatter;
import com.talnoro.a3.a3core.NoResponseActionTransportListener;
import com.talnoro.a3.a3core.TransportListener;
import com.talnoro.a3.tibco.rvutils.AbstractRVTransport;
import com.talnoro.config.Config;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.tibco.rv.TibrvMsgFormatter;
import com.talnoro.tibco.rv.TibrvMsgFormatterRegistry;
import com.talnoro.utils.Wait;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmQueueTransport;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RVTransport extends AbstractRVTransport {

	/**
	 * Single adds are thread-safe; each iteration locks the list itself, as
	 * Collections.synchronizedList requires.
	 */
	private final List<Listener>	listeners;
	
	/**
	 * Volatile, so other threads see the references set by doInitialise and nulled by close. It
	 * stays null for the "RV" protocol.
	 */
	private volatile TibrvCmTransport cmTransport;
	private volatile TibrvRvdTransport rvdTransport;

	public RVTransport( Config config ) {
		this.listeners = Collections.synchronizedList(new ArrayList<Listener>());
		restoreState( config );
	}

	/* Initializes all the settings */
	@Override
	protected void doInitialise() throws Exception {
		// Open Tibrv if we are not already open
		// this is because the initialise and call of the method im RVTransport
		// both call
		// Tibrv.isValid() so if Tibrv.open is called twice is will throw an
		// error
		if (!Tibrv.isValid()) {
			Tibrv.open(0);
		}

		// This destroys transports and listeners from any earlier initialisation, so nothing
		// native is left behind. Listeners registered before are dropped and must be added again.
		close();

		// The RVD transport is always created; the CM and CMQ transports are built on top of it.
		rvdTransport = newTibrvRvdTransport();

		if("RVCM".equals(getProtocol()))
		{
			cmTransport = newTibrvCmTransport(rvdTransport);
		}
		else if("RVCMQ".equals(getProtocol()))
		{
			cmTransport = newTibrvCmQueueTransport(rvdTransport);
		}
	}

	/* Clean up RV background threads */
	@Override
	public void delete() {
		super.delete();
		close();
	}

	/*
	 * addMessageListener, addMessageListener, removeMessageListener,
	 * removeMesageListener, initializeListeners These functions have been
	 * overwritten because to use the multiple scheme it is necessary to have a
	 * different implementation
	 */
	@Override
	public void addMessageListener(CallingContext context, TransportListener applicationListener, Config configuration, MessageFormatter defaultFormatter) throws GHException {
	   	// rvdTransport is null before doInitialise and after close, so subscribing then is
	   	// rejected.
	   	if (rvdTransport == null) {
			throw new GHException(" Transport is not initialised");
	   	}
	
	   	if (applicationListener == null) {
			throw new GHException(" Can not call addMessageListener with null listener parameter");
		}
	
		if (configuration == null) {
			throw new GHException(" Configuration parameter is null");
		}
	
		if (defaultFormatter == null) {
			defaultFormatter = new TibcoRVMessageFormatter();
		}
	
		String subject = configuration.getString("subject");
		
		if (subject == null) {
			throw new GHException("Failed to retrieve subject from the configuration");
		}
		
		if (subject.isEmpty()) {
			throw new GHException("Cannot subscribe using an empty subject");
		}
		
		// Building the Listener creates the native RV subscription at once. If that throws,
		// nothing is added to the list.
		listeners.add(new Listener(applicationListener, defaultFormatter, subject));
	}

	@Override
	public void removeMessageListener(CallingContext context, TransportListener applicationListener) throws GHException {
		// removes and destroys the first entry registered for this application listener
		synchronized (listeners) {
			for ( Iterator<Listener> iter = listeners.iterator(); iter.hasNext(); ) {
			    Listener listener = iter.next();
				// Entries are matched by identity, not equals. Removal also destroys the
				// application listener itself.
				if (listener.applicationListener == applicationListener) {
				    iter.remove();
				    listener.destroy();
				    return;
				}
			}
		}
	}

	// TODO this is called outside of sync(syncronized), check why?
	private void closeNativeTransports() {
		// The CM transport is destroyed before the RVD transport it was built on.
		if (cmTransport != null) {
			cmTransport.destroy();
			cmTransport = null;
		}
		if (rvdTransport != null){
			rvdTransport.destroy();
			rvdTransport = null;
		}
	}

	/*
	 * The methods listed below are informally implementations of the following
	 * classes: AbstractTransport, MonitorableEventSource, Transport They are
	 * not implemented here to avoid breaking the fixed signature of transports.
	 */
	public boolean publish(CallingContext context, A3Message message, MessageFormatter formatter, A3Message originalMessage) throws GHException
	{
		// Compiling as a non-reply requires a non-blank "subject" header field.
		return publish(compile(message, formatter, false), formatter.getID());
	}

	@Override
	public boolean sendReply(CallingContext context, A3Message reply, A3Message message, MessageFormatter formatter) throws GHException 
	{
		TibrvMsg tibrvmsgReply;
		try {
			// Compiling as a reply skips the send subject check. The subject is taken from the
			// request's replySubject below instead.
			tibrvmsgReply = compile(reply, formatter, true);
		}
		catch (Exception e) {
			throw new GHException("Can not compile reply message", e);
		}

		if (tibrvmsgReply == null) {
			throw new GHException("Can not compile reply message");
		}
		// This throws unless the original message header has a non-blank replySubject. A reply can
		// therefore only answer a message that carried one.
		String replySubject = getReplySubject(message.getHeader());
		
		try 
		{
			tibrvmsgReply.setSendSubject(replySubject);
			return publish(tibrvmsgReply, formatter.getID());
		} 
		catch (TibrvException tibrve) 
		{
			throw new GHException("RV Message Error", "The subject \"" + replySubject + "\" is invalid.", tibrve);
		}
	}
	
	/**
	 * returns the reply subject
	 * 
	 * @param header
	 * @return
	 * @throws GHException 
	 */
	private static String getReplySubject(Message header) throws GHException {		
		MessageField replySubjectField = header.getChild("replySubject");
		// The value is cast to String, so a non-String value throws ClassCastException.
		if (replySubjectField != null && !StringUtils.isBlank((String) replySubjectField.getValue())) {
			return (String) replySubjectField.getValue();
		}

		throw new GHException("The received message did not contain a reply subject!");
	}

	public boolean sendRequest(CallingContext context, A3Message request, MessageFormatter requestFormatter, TransportListener listener, MessageFormatter replyFormatter, Wait maxWait) throws GHException {
		TibrvMsg reqMsg = compile(request, requestFormatter, false);

		// compile has already set this from the header replySubject or from a generated inbox.
		String replysubject = reqMsg.getReplySubject(); 
		if (StringUtils.isBlank(replysubject)) {
			throw new GHException("There was no reply subject set in the request message!");
		}

		// The reply listener is subscribed before publishing, so a reply that arrives immediately
		// still has a subscriber. The same listener is not subscribed twice to one subject.
		// NoResponseActionTransportListener.INSTANCE means no reply is expected, so nothing is
		// subscribed for it.
		if (NoResponseActionTransportListener.INSTANCE != listener && !hasListener(listener, replysubject)) {
			listeners.add( new Listener(listener, replyFormatter, replysubject));
		}
			
		return publish(reqMsg, requestFormatter.getID());
	}
	
	private boolean hasListener(TransportListener callback, String subject) {
		synchronized (listeners) {
			for (Listener l : listeners) {
				// The subject is read from the native listener, so the same callback on another
				// subject does not count as a duplicate.
				if (l.applicationListener == callback && l.nativeListener.getSubject().equals(subject)) {
						return true;
				}
			}
		}
		return false;
	}

	@Override
	public synchronized void reinitialise() {
		super.reinitialise();
		// close runs after the superclass step and destroys the native transports and all
		// listeners.
		close();
	}

	public A3Message decompile(TibrvMsg incoming, MessageFormatter formatter) throws GHException
	{
		A3Message tibcoMessage;
		// The header is rebuilt from the RV envelope. The subject and replySubject fields are
		// added only when RV reports them.
		Message header = new DefaultMessage();
		
        
		// Add subject to the header
        String subject = incoming.getSendSubject();
        if(subject != null) {
            header.add(new MessageField("subject", subject));
        }
        
		String replySubject = incoming.getReplySubject();
		if(replySubject != null)
		{
				MessageField replyField = new MessageField("replySubject", replySubject);
	            header.add(replyField);
		}

	    // With a dynamic formatter, the registry picks a TibrvMsgFormatter from the message
	    // content. If decoding fails, the "rv" formatter is used instead and the failure text is
	    // kept in an "Error" header field.
	    if (formatter.isDynamic())
	    {
	        TibrvMsgFormatterRegistry tibrvMsgFormatterRegistry = new TibrvMsgFormatterRegistry();
	        TibrvMsgFormatter tibrvMsgFormatter = tibrvMsgFormatterRegistry.getFormatterForDecompilingTibrvMsg(incoming);

	        try
            {
                tibcoMessage = tibrvMsgFormatter.decompileMessage(incoming);
            }
            catch (Exception e)
            {   
                // We could not successfully decompile this message. I guess we have to just try it as TIBCO RV
                tibcoMessage = tibrvMsgFormatterRegistry.getTibrvMsgFormatter("rv").decompileMessage(incoming);
                // and inform the user
                header.add(new MessageField("Error", e.getMessage()));
            }
	        
	        // have to transfer fields from the body to the header
	        Message compiledHeader = tibcoMessage.getHeader();
			if(compiledHeader != null) {
	            int size =  compiledHeader.size();
	            // Removing from the last index down keeps the unvisited indexes stable; with size
	            // 3 it removes 2, then 1, then 0. The fields are therefore appended in reverse
	            // order, after subject, replySubject and any Error field.
	            for (int i = size - 1; i >= 0; i--) {
					MessageField remove = (MessageField)compiledHeader.remove(i);
					header.add(remove);
				}
			}
	    } else {
	        tibcoMessage = formatter.decompile(incoming);
	    }
		// The formatter's own header is replaced entirely by the assembled one.
		tibcoMessage.setHeader(header);
		return tibcoMessage;
	}
	
	private TibrvMsg compile(A3Message message, MessageFormatter format, boolean isReply) throws GHException
	{
		TibrvMsg tibMsg;
		try 
		{
		    
		    // A dynamic formatter is chosen per message. Otherwise the compiled form is cached on
		    // the message per formatter and compiled only when the cache is empty.
		    if (format.isDynamic() )
		    {
		        TibrvMsgFormatterRegistry registry = new TibrvMsgFormatterRegistry();
		        TibrvMsgFormatter tibrvMsgFormatter = registry.getFormatterForCompilingA3Message(message);
		        tibMsg = tibrvMsgFormatter.compileMessage(message);
		    } else {
		        tibMsg = (TibrvMsg)message.getCompiled(format);
		        if (tibMsg == null)
		        {
		            message.setCompiled(format.getCompiledType(), format.compile(message));
		            tibMsg = (TibrvMsg)message.getCompiled(format);
		        }
		    }
		
			// The empty defaults mean that an absent replySubject field leaves nothing to set.
			String subject = "";
			String replySubject = "";
			Message header = message.getHeader();
			
			if (header == null)
			{
				throw new GHException("RV Message Error", "The message's header was null, can not compile!");
			}
			
			MessageField sendSubjectField;
			// Replies skip this block because sendReply sets the send subject afterwards from the
			// request's replySubject.
			if (!isReply)
			{
				sendSubjectField = header.getChild("subject");
				if (sendSubjectField == null) 
				{
					throw new GHException("RV Message Error",
							"The send subject can not be retrieved from from the message!");
				}
				subject = (String) sendSubjectField.getValue();
				if (StringUtils.isBlank(subject)) 
				{
					throw new GHException("RV Message Error",
							"The send subject is invalid!");
				}
				
				// Make sure the subject is valid
				try
				{
					// setSendSubject rejects subjects that RV considers invalid; its
					// TibrvException becomes a descriptive error.
					tibMsg.setSendSubject(subject);
				}
				catch (TibrvException te)
				{
					throw new GHException("RV Message Error", "The send subject \"" + subject + "\" is invalid!", te);
				}
			}
			
			// Generate a new reply subject if fields are present
			MessageField replySubjectField = header.getChild("replySubject");
			if( replySubjectField != null )
			{
				replySubject = (String) replySubjectField.getValue();
			}
			
			// A generateInbox value of Boolean true or the text "true" (as a reused header gives)
			// replaces any header reply subject with a new inbox. Any other value keeps it.
			sendSubjectField = header.getChild("generateInbox");
			if(sendSubjectField != null)
			{
				Object reqObj = sendSubjectField.getValue();

				try {
					if (Boolean.TRUE.equals(reqObj) || "true".equals(reqObj)) {
						// A failure here, including a null rvdTransport before initialisation, is
						// swallowed. The header reply subject, possibly empty, is then kept.
						replySubject = rvdTransport.createInbox();
					}
				} catch (Exception e) {
					// do nothing by design
				}
			}
			
			try
			{
			    // A blank reply subject means none is set on the TibrvMsg.
			    if (StringUtils.isNotBlank(replySubject))
				{
			        tibMsg.setReplySubject(replySubject);
			        
				// write the reply subject back into the message header
				// the message may not have a reply subject field before the set is called
				// so a null check is required before the setValue is called
				if (header.getChild("replySubject") != null) {
					header.getChild( "replySubject" ).setValue( replySubject );
				}
				}
			}
			catch (TibrvException te)
			{
				throw new GHException("RV Message Error", "The reply subject \"" + replySubject + "\" is invalid!", te);
			}
			
		}
		catch (ClassCastException e) 
		{
			throw new GHException("Can not compile message into a supported format!");
		}
		return tibMsg;
	}
	
	private boolean publish(TibrvMsg tibMsg, String rvMessageType) throws GHException
	{
		
		try {
			if (rvdTransport == null) {
				throw new GHException("The RV transport has not been initialised!");
			} else if ("RVCM".equals(getProtocol())) {
				// Only "RVCM" sends through cmTransport; "RV" and "RVCMQ" send through the RVD
				// transport. The RVCMQ transport is used only when creating listeners.
				cmTransport.send(tibMsg);
			} else {
				rvdTransport.send(tibMsg);
			}
		} catch (TibrvException te) {
			throw new GHException("Failed to send '" + rvMessageType + " Message'", te);
		} catch (IllegalStateException ex) {
			throw new GHException("Failed to send '" + rvMessageType + " Message'", ex);
		}
		return true;
	}

	/* Clean up code for when we go out of scope */
	private void close() {

		// The native transports go first. Then every listener is removed and destroyed, including
		// its application listener.
		closeNativeTransports();
		
		synchronized (listeners) {
			for (Iterator<Listener> it = listeners.iterator(); it.hasNext();) {
				Listener listener = it.next();
				it.remove();
				listener.destroy();
			}
		}
	}

	private TibrvCmQueueTransport newTibrvCmQueueTransport(TibrvRvdTransport rvdTransport) throws GHException
	{
		
		// isEmpty rejects both null and "", whereas newTibrvCmTransport rejects only null.
		if(StringUtils.isEmpty(getCmName()))
			throw new GHException("A queue name has not been specified!");

		TibrvCmQueueTransport tibrvCmQueueTransport = null;
		try {
			tibrvCmQueueTransport = new TibrvCmQueueTransport(rvdTransport, getCmName(), getWorkerWeight(), getWorkerTasks(), getSchedulerWeight(), getSchedulerHeartBeat(), getSchedulerActivation());
		}
		catch (TibrvException te) {
			throw new GHException("The RVCMQ Transport cannot be created!", te);
		}
		return tibrvCmQueueTransport;
	}

	private TibrvCmTransport newTibrvCmTransport(TibrvRvdTransport rvdTransport) throws GHException {
		if(getCmName() == null) {
			throw new GHException("A certified message name has not been specified!");
		}
		try {
			return new TibrvCmTransport(rvdTransport, getCmName(), isRequestOld(), getLedgerName(), isSyncLedger(), getRelayAgent());
		}
		catch (TibrvException te) {
			throw new GHException("Could not create RVCM Transport!", te);
		}
		catch (OutOfMemoryError e) {
			throw new GHException("Cannot create RVCM Transport!");
		}
	}
	
	private TibrvRvdTransport newTibrvRvdTransport() throws GHException {
		try {
			// The network and daemon values are IDN-encoded first, so Unicode host names reach RV
			// in encoded form.
			return new TibrvRvdTransport(getService(), RVIDNHelper.encodeNetworkValue(getNetwork()), RVIDNHelper.encodeDaemonValue(getDaemon()));
		}
		catch (TibrvException te) {
			throw new GHException(MessageFormat.format(
					GHMessages.RVTransport_45, 
					te.getLocalizedMessage()), te);
		}
	}

	/**
	 * Pairs the caller's TransportListener and formatter with a native RV listener. The native
	 * subscription lives from construction until destroy.
	 */
	protected class Listener {
		private final TransportListener applicationListener;
		private final MessageFormatter formatter;
		private TibrvListener nativeListener;

		public Listener(TransportListener listener, MessageFormatter defaultFormatter, String subject) throws GHException {
			applicationListener = listener;
			formatter = defaultFormatter;
			nativeListener = newTibrvListener(listener, formatter, subject);
		}
	
		public void destroy() {
			// Destroying the application listener as well means that removal or close also ends
			// the caller's listener.
			applicationListener.destroy();
			nativeListener.destroy();
		}

		public void refresh() throws GHException {
			nativeListener.destroy();
			// This resubscribes to the same subject through whichever RVD or CM transport is
			// current.
			nativeListener = newTibrvListener(applicationListener, formatter, nativeListener.getSubject());
		}

		@SuppressWarnings("resource")
		private TibrvListener newTibrvListener(TransportListener listener, MessageFormatter formatter, String subject) throws GHException {
			// The callback receives the outer RVTransport instance together with the application
			// listener and the formatter.
			TibcoRVMessageListener callback = new TibcoRVMessageListener(listener, formatter, RVTransport.this);
			// "RV" listens on the RVD transport. Every other protocol needs cmTransport, and
			// reports getAvailabilityError when it is missing.
			if ("RV".equals(getProtocol())) {
				try {
					// Messages are dispatched on the RV default queue, and the closure is null.
					return new TibrvListener(Tibrv.defaultQueue(), callback, rvdTransport, subject, null);
				} catch (TibrvException te) {
					throw propagate(subject, te);
				}
			} else {
				if(cmTransport == null) {
					throw new GHException(getAvailabilityError());
				}
				try {
					return new TibrvCmListener(Tibrv.defaultQueue(), callback, cmTransport, subject, null);
				} catch (TibrvException te) {
					throw propagate(subject, te);
				}
			}
		}
		
		private RuntimeException propagate(String subject, TibrvException e) throws GHException {
			// This method always throws and never returns; the throw at each call site only
			// satisfies the compiler.
			throw new GHException(MessageFormat.format("Failed to create listener to {0} due to {1}", subject, e.toString()), e);
		}
	}
}
