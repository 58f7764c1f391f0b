package com.talnoro.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.utils.throwable.GHException;
import com.tibco.tibrv.TibrvMsg;

/**
 * Formattes messages to and from TIBCO RV native {@link TibrvMsg} objects from GH's message model.
 * <p/>
 * Compiling to a {@link TibrvMsg} creates field names with the same names as GH message fields.
 */
public interface TibrvMsgFormatter {

	/**
	 * Compile a {@link TibrvMsg} from a Message.
	 * 
	 * @param message    The {@link A3Message} to convert into a RV message.
	 * @return a tibrv message.
	 * @throws GHException
	 */
	TibrvMsg compileMessage( A3Message message ) throws GHException;

	/**
	 * Decompile a TIBCO RV {@link TibrvMsg} into a GH message.<p>
	 * 
	 * If any of the fields form a structure, an object message inside the datamodel is created for the sub-elements.
	 * 
	 * @param compiledMessage    The native message to decompile.
	 * @return a GH generics message.
	 * @throws GHException
	 */
	A3Message decompileMessage( TibrvMsg compiledMessage ) throws GHException;
}
