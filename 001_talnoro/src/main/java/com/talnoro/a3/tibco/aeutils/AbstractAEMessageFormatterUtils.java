package com.talnoro.a3.tibco.aeutils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.a3.tibco.aeutils.sdk.GenericApplication;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;
import com.talnoro.utils.GHDate;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.throwable.GHException;
import com.tibco.sdk.MException;
import com.tibco.sdk.MInvalidInputException;
import com.tibco.sdk.MRuntimeException;
import com.tibco.sdk.MTree;
import com.tibco.sdk.metadata.MAssocList;
import com.tibco.sdk.metadata.MAttributeDescription;
import com.tibco.sdk.metadata.MClassDescription;
import com.tibco.sdk.metadata.MClassRegistry;
import com.tibco.sdk.metadata.MConstructionException;
import com.tibco.sdk.metadata.MInstance;
import com.tibco.sdk.metadata.MModeledClassDescription;
import com.tibco.sdk.metadata.MOperationDescription;
import com.tibco.sdk.metadata.MOperationExceptionDescription;
import com.tibco.sdk.metadata.MPrimitiveClassDescription;
import com.tibco.sdk.metadata.MSequence;
import com.tibco.sdk.metadata.MSequenceDescription;
import com.tibco.sdk.metadata.MUnion;
import com.tibco.sdk.metadata.MUnionDescription;
import com.tibco.sdk.rpc.MClientReply;
import com.tibco.sdk.rpc.MClientRequest;
import com.tibco.sdk.rpc.MOperation;
import com.tibco.sdk.rpc.MServerReply;
import com.tibco.sdk.rpc.MServerRequest;
import com.tibco.sdk.tools.MNameValuePair;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Common code for compiling A3 messages into AE data objects and decompiling
 * AE data objects into A3 messages.
 */
public abstract class AbstractAEMessageFormatterUtils {

    private GenericApplication m_application;
    
    /**
     * The short name of the assoc list primitive class description.
     */
    public static final String ASSOC_LIST = "assocList";
    
    /**
     * For a null field value we can compile-in a type, but we cannot
     * decompile-out a type. Null values are therefore decompiled with the
     * field's type so that the defaulted values of disabled fields are kept.
     */
    private static final transient boolean DO_NOT_DECOMPILE_NULL_VALUES = true;

    
    /**
     * If we are dealing with legacy messages where some of the fields have had
     * the typed changed using the type chooser, then we might have a problem if
     * the new type schema specifies a composite type for a field that was
     * previously a simple scalar field; this is because the scalar field will
     * have no correct sub-fields and will most likely appear blank. Therefore
     * we need to include TIBCO primitive types for such scalars.
     */
    private static final transient boolean MAP_TYPES = true;
    
    
    /**
     * Goes through setApplication, so a subclass overriding that setter sees construction-time
     * assignment as well.
     */
    protected AbstractAEMessageFormatterUtils(GenericApplication p_application) {
        setApplication(p_application);
    }
    
    protected AbstractAEMessageFormatterUtils() {
        this(null);
    }
    
    /**
     * Set the Generic Application object
     */
    public void setApplication(GenericApplication p_application) {
        m_application = p_application;
    }
    
    /**
     * Return the current GenericApplication object
     */
    public GenericApplication getApplication() {
        return m_application;
    }
    
    /**
     * Compiles a AE Data object from the specified A3 Message.
     */
    public Object compile(A3Message p_message) throws GHException {
        // Checks run in the order message, application, registry, so each error names the first
        // missing piece; every later step depends on the registry.
        if (p_message == null)
            throw new GHException("No A3 Message has specified for compilation.");
        
        if (getApplication() == null)
            throw new GHException("No Generic Application has been set. ");
        
        if (getApplication().getClassRegistry() == null)
            throw new GHException("No Class Registry could be obtained from the Generic Application. ");
        
        // A missing messageType header defaults to 201, the class-instance path. A present value
        // must be a Short, and any other type is reported as a GHException rather than a cast
        // failure; for example a Short 202 selects the client request path, while an Integer 202
        // is rejected.
        MessageField typeFld = p_message.getHeader().getChild("messageType");
        short type = -1;
        if (typeFld == null)
            type = 201;
        else {
            try {
                type = ((Short) typeFld.getValue()).shortValue();
            } 
            catch (ClassCastException e) {
                throw new GHException("The property PROPERTY_MESSAGE_TYPE is not a Short value.");
            }
        }
        // Class path: the class name comes from the className header, else from the message name
        // when it begins with /tibco/public/class, in which case the whole message name is used as
        // the class name.
        if (type == 201) {
            // Get class name
            MessageField classNameFld = p_message.getHeader().getChild("className");
            String className = null;
            if ((classNameFld != null) && (classNameFld.getValue() != null)) {
                className = classNameFld.getValue().toString();
            }
            // We could also take the message name as the class name, so
            // look for this, just in case
            else if ((p_message.getName() == null) || (!p_message.getName().startsWith("/tibco/public/class"))) {
                throw new GHException("No class name has been defined in the message header.");
            } else {
                className = p_message.getName();
            }
            
            // Get class description for that class
            try {
                // A null description and a description that is not modeled (caught as
                // ClassCastException below) are both reported with the class name, so callers get
                // a GHException rather than a cast failure.
                MClassDescription cd = getApplication().getClassRegistry().getClassDescription(className);
                if (cd == null)
                    throw new GHException("No class definition exists for the class \"" + className + "\".");
                else {
                    return compileClassFromMessage((MModeledClassDescription) cd, p_message.getBody());
                }
            } catch (ClassCastException e) {
                throw new GHException("Root class description for class \"" + className + "\" is not a modelled class description.");
            }
            catch (NullPointerException npe) {
                // A NullPointerException raised while compiling the body is printed to standard
                // output and rethrown with only its first stack frame in the message, so the full
                // trace appears only on the console.
                System.out.println("AEAdaptorMessageFormatter - compile: ");
                npe.printStackTrace();
                throw new GHException(
                        "NullPointerException while compiling class \"" + className + "\" at: " + npe.getStackTrace()[0]);
            }
            
        } else if (type == 202) {
            // Get operation class name
            MessageField opClNameFld = p_message.getHeader().getChild("operationClassName");
            // Operation path: operation class, operation name and endpoint name are all required
            // header fields; a missing field or a null value stops compilation before any AE
            // object is created.
            if ((opClNameFld == null) || (opClNameFld.getValue() == null))
                throw new GHException("The property PROPERTY_OPERATION_CLASS has not been defined in the message header. Please ensure you have specified the operation class.");
            String operationClass = opClNameFld.getValue().toString();
            
            // Get operation name
            MessageField opNameFld = p_message.getHeader().getChild("operationName");
            if ((opNameFld == null) || (opNameFld.getValue() == null))
                throw new GHException("The property PROPERTY_OPERATION_NAME has not been defined in the message header. Please ensure you have specified the operation name.");
            String operationName = opNameFld.getValue().toString();
            
            // Get the operation endpoint client name
            MessageField opClientFld = p_message.getHeader().getChild("endpointName");
            if ((opClientFld == null) || (opClientFld.getValue() == null))
                throw new GHException("The property PROPERTY_ENDPOINT_NAME has not been defined in the message header. Please ensure you have specified the operation client name.");
            
            
            try {
                // Create the MOperation for the request
                MOperation output = null;
                
                // Ensure we have a class description for the operation class
                MModeledClassDescription desc = (MModeledClassDescription) getApplication().getClassRegistry().getClassDescription(operationClass);
                // The lookup confirms that the operation class is registered; a description that
                // is not modeled lands in the ClassCastException handler below with a generic
                // error.
                if (desc == null)
                    throw new GHException("No class definition exists for the operation \"" + operationClass + "\".");
                
                // The endpoint value is read only after the class check and passed as the client
                // name of the new request.
                String operationClient = opClientFld.getValue().toString();
                
                // Create the client request
                output = new MClientRequest(getApplication(), operationClass, operationName, operationClient);
                
                // Iterate through the fields in the body of the message
                Set<String> set = p_message.getBody().getFieldNames();
                // Every body field name is treated as an operation parameter except names that
                // both start and end with a caret; because the length test needs two characters, a
                // lone "^" is treated as a parameter name.
                Iterator<String> iter = set.iterator();
                while (iter.hasNext()) {
                    try {
                        String element = iter.next();
                        
                        // Among caret-wrapped names only ^userClosure^ is accepted on a request,
                        // and only a non-null value becomes the request closure. Any other, such
                        // as ^returnValue^ or an exception name, throws with the operation name in
                        // the message.
                        if ((element.startsWith("^")) && (element.endsWith("^")) && (element.length() >= 2)) {
                        	if (element.equals("^userClosure^")) {
                                MessageField closureField = p_message.getBody().getChild("^userClosure^");
                                if ((closureField != null) && (closureField.getValue() != null)) {
                                	output.setClosure(closureField.getValue());
                                    }
                        		continue;
                        		}
                        	throw new GHException("The field '" + element + "' is not defined for the operation '" + output.getOperationDescription().getOperationName() + "'");
                        }

                        // The parameter's class description drives compileField; a null compiled
                        // value is not set, so that parameter stays unset on the request.
                        MClassDescription cd = 
                        		output.getOperationDescription().getParameter(element).getParameterClassDescription();
                        if (cd != null) {
                            Object obj = compileField(cd, p_message.getBody().getChild(element));
                            if (obj != null)
                                output.set(element, obj);
                        }
                        else throw new GHException("The parameter '" + element + "' is not a valid reply for the operation '" + output.getOperationDescription().getOperationName() + "'");    
                        
                    } catch (ClassCastException e) {
                        // A ClassCastException for one field skips only that field; the loop goes
                        // on with the remaining fields and the request is still returned.
                        continue;
                    }
                }
                return output;
            }
            catch (MException e) {
                throw new GHException(e.getMessage());
            }
            catch (ClassCastException e) {
                throw new GHException("Error compiling operation.");
            }
            
        } else if (type == 203) {
            // Server reply path: the MServerReply is not created here but taken from the message
            // property serverReply and filled in place; a missing property and a property of
            // another type both give the same GHException.
            try {
                // Obtain the reply from the message property "serverReply"
                MServerReply reply = (MServerReply) (p_message.getProperty("serverReply"));
                if (reply != null) {
                    Set<String> set = p_message.getBody().getFieldNames();
                    
                    // A reply can carry at most one exception, so this flag records whether one
                    // has been written; a second caret-wrapped exception field with a known
                    // description then throws.
                    boolean exceptionSet = false;
                    
                    Iterator<String> iter = set.iterator();
                    while (iter.hasNext()) {
                        try {
                            String element = iter.next();
                            
                            // Check whether we are dealing with an initial field
                            if ((element.startsWith("^")) && (element.endsWith("^")) && (element.length() >= 2)) {
                            	
                            	// The return value is compiled only when the operation declares a
                            	// return class and the field value is non-null; otherwise the
                            	// field is skipped without error.
                            	if (element.equals("^returnValue^")) {
                            		
                            		MessageField returnValField = p_message.getBody().getChild("^returnValue^");
                                    if (returnValField != null) {
                                        MClassDescription returnDesc = reply.getOperationDescription().getReturnClassDescription();
                                        if (returnDesc != null) {
                                        	Object returnValue = returnValField.getValue();
                                        	
                                            if (returnValue != null)
                                                reply.setReturnValue((compileField(returnDesc, returnValField)));
                                        	}
                                        }
                            		continue;
                            		
                            		}
                            	
                                if (element.equals("^userClosure^")) {
                                    MessageField closureField = p_message.getBody().getChild("^userClosure^");
                                    if ((closureField != null) && (closureField.getValue() != null)) {
                                        reply.setClosure(closureField.getValue());
                                        }
                                    continue;
                                    }
                                
                                // If we got here then it has to be an exception
                                String excepName = element.substring(1, element.length()-1);
                                MOperationExceptionDescription excepDesc = reply.getOperationDescription().getException(excepName);
                                if (excepDesc != null) {
                                    if (excepName != null) {
                                        // When no exception is set yet, the matching body field is
                                        // compiled with the exception's class description and
                                        // stored; the flag only becomes true if that description
                                        // exists, so an exception without one does not block a
                                        // later one.
                                        if (!exceptionSet) {
                                            MessageField field = p_message.getBody().getChild("^" + excepName + "^");
                                            if (field != null) {
                                                MClassDescription exCD = excepDesc.getExceptionClassDescription();
                                                if (exCD != null) {
                                                    reply.setException(excepName, (compileField(exCD, field)));
                                                    exceptionSet = true;
                                                	}
                                                }
                                            continue;
                                        	}
                                        throw new GHException("Could not add exception '" +
                                        		excepName + "' since another exception is already defined");
                                    	}
                                    continue;
                                	}
                                throw new GHException("The exception '" + excepName + "' is not defined for the operation '" + reply.getOperationDescription().getOperationName() + "'");
                            	}
                            else {
                            	// Plain names are reply parameters looked up on the operation
                            	// description; a parameter without a class description is rejected
                            	// with an error naming the operation.
                            	MClassDescription cd = reply.getOperationDescription().getParameter(element).getParameterClassDescription();
                                if (cd != null) {
                                    Object obj = compileField(cd, p_message.getBody().getChild(element));
                                    if (obj != null)
                                        reply.set(element, obj);
                                    }
                                else throw new GHException("The parameter '" + element + "' is not a valid reply for the operation '" + reply.getOperationDescription().getOperationName() + "'");
                            	}
                        	} catch (ClassCastException e) {
                            continue;
                        	}
                    	}
                    return reply;
                	}
                throw new GHException("The MServerReply could not be processed"); 
            	}
            catch (ClassCastException e) {
                throw new GHException("The MServerReply could not be processed");
            	}
            catch (MException e) {
                throw new GHException(e.getMessage());
            	}
        	}
        // Reached for any messageType other than 201, 202 or 203; the value is included in the
        // message so the caller can see what arrived.
        throw new GHException("The message type is invalid: " + type);
    	}
    
    /**
     * Decompiles the AETypes object into an A3Message object
     * 
     * @return the A3Message, never a null
     */
    public A3Message decompile(Object p_data) throws GHException {
        // Only the application is checked up front; the registry is checked separately on the
        // MTree path before its data factory is used.
        if (getApplication() == null)
            throw new GHException("No Generic Application has been set in the AE Message Formatter.");
        
        // Define the message header
        Message header = new DefaultMessage();
        Message body = null;
        String className = null;
        
        if (p_data != null) {
            Object minstance = null;
            
            if (p_data instanceof MTree) {
                
                MClassRegistry classRegistry = this.getApplication().getClassRegistry();
                if (classRegistry == null)
                    throw new GHException("The Generic Application does not have a class registry with which"
                                    + " to decompile messages");
                
                // decompile from tree to AEType
                try {
                    // The tree is rebuilt into a data object by the registry's data factory and
                    // then handled like a plain instance; construction errors keep the original
                    // exception as cause.
                    minstance = classRegistry.getDataFactory().newData((MTree) p_data);
                } catch (MConstructionException e) {
                    throw new GHException("Event data construction error: " + e.getMessage(), e);
                } catch (NullPointerException ex) {
                    throw new GHException("Fatal error during message decompilation while "
                                    + "creating class instance. Error at \"" + ex.getStackTrace()[0] + "\".", ex);
                }
            }
            
            else if (p_data instanceof MServerRequest) {
                // Server request: the header gets operationClassName and operationName, and each
                // request parameter becomes body content keyed by its name.
                body = new DefaultMessage();
                
                // Get the operation request
                MServerRequest mserverRequest = (MServerRequest) p_data;
                
                // Set the operation name and class
                String opClass = (mserverRequest.getOperationDescription().getDeclaringClassDescription().getFullName());
                header.add(new MessageField("operationClassName", opClass));
                
                String opName = (mserverRequest.getOperationDescription().getOperationName());
                header.add(new MessageField("operationName", opName));
                
                // Get all the parameters
                Enumeration params = mserverRequest.getKeys();
                try {
                    while (params.hasMoreElements()) {
                        // Get the field name and find a matching field in the body
                        String key = (String) params.nextElement();
                        Object obj = ((MServerRequest) p_data).get(key);
                        
                        MClassDescription cd = mserverRequest.getOperationDescription().getParameter(key).getParameterClassDescription();
                        if (cd instanceof MModeledClassDescription) 
                            body = X_decompileMessageFromClass((MModeledClassDescription) cd, (MInstance) obj);
                        else 
                            body.add(decompileField(obj, key, cd));
                    }
                }
                catch (MInvalidInputException miie) {
                    throw new GHException("Error while creating message from operation: "+miie.getMessage());
                }
                
                decompileUserClosure(mserverRequest.getClosure(), body);
                
                return new A3Message(header, body);
            } else if (p_data instanceof MClientRequest) {
                body = new DefaultMessage();
                
                MClientReply reply = null;

                MClientRequest request = (MClientRequest) p_data;
                try {
                    reply = ((MClientRequest) p_data).getReply();
                } catch (MException me) {
                    throw new GHException("Error obtaining reply: "+me.getMessage());
                }
                
                try {
                    Enumeration params = reply.getKeys();
                    // Parameter descriptions come from the request's operation description while
                    // values come from the reply, matched by key.
                    decompileReplyParameters(request, reply, params, body);
                    
                    decompileReturnValue(request.getOperationDescription(), 
                    		reply.getReturnValue(), 
                    		body);
                    
                    decompileUserClosure(reply.getClosure(), body);
                    
                    if (reply.hasException()) {
                        String exceptionName = reply.getExceptionName();
                        MOperationExceptionDescription excpDesc = reply.getOperationDescription().getException(exceptionName); 
                        if (excpDesc != null)
                            addField(excpDesc.getExceptionClassDescription(), body, "^"+exceptionName+"^", reply.getExceptionData());
                        else body.add(new MessageField("^"+exceptionName+"^" , reply.getExceptionData()));
                        
                        header.add(new MessageField("isErrorClass", reply.hasException()));
                    }
                    
                    // The className header holds the operation name, and unlike the instance path
                    // this message gets no name or meta type.
                    header.add(new MessageField("className",	((MClientRequest)p_data).getOperationDescription().getOperationName()));
                    
                } catch (ClassCastException e) {
                    throw new GHException("Error decompiling reply - unexpected object type.");
                }
                
                return new A3Message(header, body);
            }
            else
                if (p_data instanceof MInstance) {
                    // Instances pass straight through; any other non-null type is rejected with
                    // its runtime class in the message.
                    minstance = p_data;
                } else {
                    throw new GHException("Unexpected data type during decompilation: " + p_data.getClass());
                }
            
            // Now decompile the AE class into an A3 Message
            try {
                // The root description must be modeled; any other kind of root description lands
                // in the ClassCastException handler.
                MClassDescription cd = ((MInstance) minstance).getClassDescription();
                body = X_decompileMessageFromClass((MModeledClassDescription) cd, (MInstance) minstance);
                String shortName = cd.getShortName();
                
                boolean setName = false;
                // For example a path name /p with short name ^A^B^C yields /p/B/C/A. Any other
                // short name, including a caret name that does not split into exactly three parts,
                // falls back to the full name.
                if (shortName.indexOf("^") == 0) {
                    List<String> list = 
                    	GeneralUtils.splitString(shortName.substring(1), "^");
                    if (list.size()==3) {
                        setName = true;
                        // Build <path>/<second>/<third>/<first> from the short name ^<first>^<second>^<third>
                        className = cd.getPathName()+"/";
                        className += (list.get(1) + "/");
                        className += (list.get(2) + "/");
                        className += list.get(0);
                    	}
                	}
                if (! setName)
                    className = cd.getFullName();
                header.add(new MessageField("className", className));
                
            } catch (ClassCastException e) {
                throw new GHException("Root is not an minstance: " + minstance.getClass().getName());
            } catch (NullPointerException ex) {
                throw new GHException("Fatal error during message decompilation while "
                                + "creating class instance. Error at \"" + ex.getStackTrace()[0] + "\".");
            }
            
            // Create A3 Message from header and body
            A3Message msg = new A3Message(header, body);
            if (className != null)
                msg.setName(className);
            
            // A tree whose class name ends with request is marked operationRequest and any other
            // tree operationReply, while a plain instance is marked class.
            if ((className != null) && (p_data instanceof MTree)) {
                //if the className is 'request'
                if (className.endsWith("request"))
                    msg.setMetaType("operationRequest");
                else
                    msg.setMetaType("operationReply");
            }
            else
                msg.setMetaType("class");
            return msg;
            
        } // end if data!=null
        
        // Value not updated
        return new A3Message();
    }
    
    protected void decompileReplyParameters(
    		MOperation request,
    		MOperation reply, 
    		Enumeration params, 
    		Message body) throws GHException {
        // Null keys are skipped. Each value is read from reply but described from request's
        // operation, so both must describe the same operation; modeled parameters become nested
        // message fields through addField.
        try {
            while (params.hasMoreElements()) {
                
                // Get the field name and find a matching field in the body
                String key = (String) params.nextElement();
                if ( key != null ) {
                    Object obj = reply.get(key);
                    
                    MClassDescription cd = request.getOperationDescription().getParameter(key).getParameterClassDescription();
                    addField(cd, body, key, obj);
                	} 
            	}
        	}
        catch (MInvalidInputException miie) {
            throw new GHException("Error while creating message from operation: "+miie.getMessage());
        	}
    	}

    protected void decompileReturnValue(
    		MOperationDescription opDesc, 
    		Object returnValue, 
    		Message body) throws GHException {
        MClassDescription cd = opDesc.getReturnClassDescription();
        addField(cd, body, "^returnValue^", returnValue);
    	}
    
    protected void decompileUserClosure(Object closureValue, Message body) {
        // Added unconditionally, so the body has a ^userClosure^ field even when the closure is
        // null; compile's request and reply paths skip it again when its value is null.
        MessageField userClosureField = new MessageField("^userClosure^", closureValue);
        body.add(userClosureField);
    	}

    protected void addField(MClassDescription cd, 
    		Message body, 
    		String name, 
    		Object value) throws GHException { 
    	if (cd instanceof MModeledClassDescription) 
            body.add(new MessageField(name, X_decompileMessageFromClass((MModeledClassDescription) cd, (MInstance) value)));
        else 
            body.add(decompileField(value, name, cd));
    }

    /** 
     * Compiles AE Type from the the passed message.
     * 
     * @param mcd The Class Description
     * @param p_message The message to be compiled from
     * @return The MInstance representing the AE Type for compilation
     * @throws GHException 
     */
    protected MInstance compileClassFromMessage(MModeledClassDescription mcd, Message p_message) throws GHException {
        // A fresh instance is created by full name from the data factory; a null or empty message
        // returns it with no attributes set.
        MInstance misntance = null;
        
        // Create the data type instance
        try {
            misntance = getApplication().getClassRegistry().getDataFactory().newInstance(mcd.getFullName());
        } catch (MConstructionException e) {
            throw new GHException("Error creating \"" + mcd.getFullName() + "\" for class: " + e.getMessage());
        }
        
        if (p_message == null || p_message.size() == 0) {
            return misntance;
        }
        
        boolean foundException = false;
        // Iterate through all the message fields and find a matching attribute
        // in the class
        for (int fieldIndex=0; fieldIndex < p_message.size(); fieldIndex++) {
            // Fields with a null value are skipped, leaving the attribute unset rather than set to
            // null.
            MessageField messageField = (MessageField) p_message.get(fieldIndex);
            if (messageField.getValue() == null) {
                continue;
            }
            String fieldname = messageField.getName();
            MAttributeDescription attribute = mcd.getAttribute(fieldname);
            
            try {
                // A name the class does not define is ignored unless it is the first caret-wrapped
                // one, which is read as an exception only when the class has ^hasException^. For
                // example a field ^Timeout^ sets ^hasException^ true, ^exceptionName^ Timeout and
                // ^exceptionData^ from the field. The flag is set either way, so later
                // caret-wrapped names are ignored.
                if (attribute == null) {
                    // Check if this is an exception
                    if (!foundException && fieldname.startsWith("^") && fieldname.endsWith("^")) {
                        // If the exception field does not exist then ignore it.
                        if (mcd.getAttribute("^hasException^") != null) {
                            misntance.set("^hasException^", true);
                            misntance.set("^exceptionName^", fieldname.substring(1, fieldname.length()-1));
                            MAttributeDescription ad = mcd.getAttribute("^exceptionData^");
                            // Relies on a class with ^hasException^ also defining ^exceptionData^,
                            // whose class description is used to compile the field.
                            misntance.set("^exceptionData^", compileField(ad.getAttributeClassDescription(), messageField));
                        }
                        // It could be a retired exception that is still in use by a consumer so we 
                        // cannot warn about unresolved exceptions.
                        foundException = true;
                    }
                } else {
                    misntance.set(fieldname, compileField(attribute
                            .getAttributeClassDescription(), messageField));
                }
                
            } catch (MException ex) {
                // Checked and runtime SDK errors are both rewrapped with the failing field name.
                throw new GHException("Error setting \"" + fieldname + "\": " + ex.getMessage());
            } catch (MRuntimeException ex) {
                throw new GHException("Error setting \"" + fieldname + "\": " + ex.getMessage());
            }
            
        }
        return misntance;
    }
    
    /**
     * Compile the AE Object represented by the MessageField.
     * 
     * @param mcdesc The class description of the field
     * @param p_field The message field to compile from
     * @return The compiled AE object
     * @throws GHException 
     */
    protected Object compileField(MClassDescription mcdesc,	MessageField p_field) throws GHException {
    	
        // Primitive descriptions split three ways: the any type, the assoc list matched by its
        // short name, and ordinary scalars.
        if (mcdesc instanceof MPrimitiveClassDescription) {
            // For the any type, a field that holds a message, or whose meta type is non-empty and
            // outside /tibco/public/scalar, is compiled again against the class named by its meta
            // type. A field with a scalar meta type such as /tibco/public/scalar/ae/string, or
            // with none, returns its raw value.
            if (mcdesc.getFullName().equals(MPrimitiveClassDescription.m_any.getFullName())) {
                // This is a TIBCO primitive piece of data
                if (p_field.containsMessage() 
                    || ((p_field.getMetaType() != null) 
                        && (!p_field.getMetaType().equals("")) 
                        && (!p_field.getMetaType().startsWith("/tibco/public/scalar")))) {
                    
                    // Get the actual type class from the metatype
                    MClassDescription anycldsc = getApplication().getClassRegistry().getClassDescription(p_field.getMetaType());
                    
                    // Essentially switch over to compiling this class
                    return compileField(anycldsc, p_field);
                } else { // There is no metatype, so we have a Generic A3 Type, just return it
                    return p_field.getValue();
                }
            }
            else if (mcdesc.getShortName().equals( ASSOC_LIST )) {
                return compileAssocListFromMessage((MPrimitiveClassDescription) mcdesc, (Message) p_field.getValue());
            }            
            else {
                // Data types named fixed.* are returned as a BigDecimal parsed from the value's
                // string form, so a value 12.5 becomes BigDecimal 12.5 and null stays null; other
                // scalars are returned as stored.
                if (mcdesc.getDataType().getName().startsWith("fixed.")) {
                    if (p_field.getValue() == null) return null;
                    return new BigDecimal(p_field.getValue().toString());
                } else {
                    return p_field.getValue();
                }
            }
        }
            
        // Class and sequence descriptions hand the field's value, which must be a Message, to
        // their builders; a union gets the whole field so the subclass can read its meta data as
        // well.
        if (mcdesc instanceof MModeledClassDescription) 
            return compileClassFromMessage((MModeledClassDescription)mcdesc, 
                                                                   (Message)p_field.getValue());
        if (mcdesc instanceof MSequenceDescription) 
            return compileSequenceFromMessage((MSequenceDescription)mcdesc, (Message)p_field.getValue());
        if (mcdesc instanceof MUnionDescription) 
            return compileUnionFromMessage((MUnionDescription)mcdesc, p_field);
        
        // Any other class description is not supported
        throw new GHException("Class Description not supported: " + mcdesc.getFullName());
    	}
    
    protected abstract MessageField decompileUnion(Object obj, MessageField field, String fieldName, MClassDescription desc) throws GHException;        
    
    /**
     * Subclasses build an MUnion from a field whose description is a union; compileField passes
     * the whole field rather than only its value.
     */
    protected abstract MUnion compileUnionFromMessage(MUnionDescription m_desc, MessageField messageField) throws GHException;
    
    /**
     * Each element is compiled with the class named by its meta type, or with the ae string scalar
     * when the registry finds none, and appended under the element's name in message order; a null
     * message gives an empty list.
     */
    protected MAssocList compileAssocListFromMessage( MPrimitiveClassDescription mcd, Message msg ) throws GHException {
        MAssocList assocList = null;
        
        // Create the assoc list instance
        try {
            assocList = getApplication().getClassRegistry().getDataFactory().newAssocList();
        } catch (MConstructionException e) {
            throw new GHException("Error creating \"" + mcd.getFullName() + "\" for sequence: " + e.getMessage());
        }
        
        if (msg == null) return assocList;
        
        for (int i=0; i<msg.size(); i++) {
            MessageField element = (MessageField) msg.get(i);
            
            try {
                
                MClassDescription desc = getApplication().getClassRegistry().getClassDescription( element.getMetaType() );
                if (desc == null) {
                    desc = getApplication().getClassRegistry().getClassDescription("/tibco/public/scalar/ae/string");
                }
                
                assocList.append(element.getName(), compileField( desc, element));
                
            } catch (MException e) {
                throw new GHException("Error creating sequence member: " + e.getMessage());
            }
        }
        return assocList;     
    }
    
    /** 
     * Compile AE Sequence object from a message. 
     * 
     * @param p_message The message to compile from.
     * @return The sequence
     * @throws GHException
    */
    
    protected MSequence compileSequenceFromMessage(MSequenceDescription mcd, 
                                                                 Message p_message) 
        throws GHException {
        // Elements are compiled with the sequence's contained description in message order. Null
        // elements are dropped, so a message of three fields with one null yields a two-item
        // sequence; a null message gives an empty sequence.
        MSequence msequence = null;
        
        // Create the sequence instance
        try {
            msequence = getApplication().getClassRegistry().getDataFactory().newSequence(mcd.getFullName());
        } catch (MConstructionException e) {
            throw new GHException("Error creating \"" + mcd.getFullName() + "\" for sequence: " + e.getMessage());
        }
        
        if (p_message == null) return msequence;
        
        // Set the elements to the sequence
        MClassDescription containedCD = mcd.getContainedClassDescription();
        
        for (int i = 0; i < p_message.size(); i++) {
            MessageField element = (MessageField) p_message.get(i);
            try {
                if (element != null) {
                    msequence.append(compileField(containedCD, element));
                }
            }
            catch (MException e) {
                throw new GHException("Error creating sequence member: " + e.getMessage());
            }
        }
        return msequence;
    }
    
    private Message X_decompileMessageFromAssocList( MAssocList p_messageInst ) throws GHException  {
    	
        // Create the A3 Message Body
        Message msg = new DefaultMessage();
        
        if (p_messageInst == null) return msg;
        
        try {
            for (int i=0; i<p_messageInst.getCount(); i++) {
                MNameValuePair pair = p_messageInst.getAt(i);
                if (pair == null) continue;
                Object obj = pair.getValue();
                
                MClassDescription desc = null;
                MessageField field = null;
                if (obj instanceof MUnion) {
                	desc = ((MUnion)obj).getClassDescription();
                }
                else if (obj instanceof MInstance) {
	                desc = ((MInstance)obj).getClassDescription();
                }
                else if (obj instanceof MSequence) {
                	desc = ((MSequence)obj).getClassDescription();
                }
                else {
                	desc = getApplication().getClassRegistry().getClassDescription( "/tibco/public/scalar/ae/any" );
                }
                
                field = decompileField( obj, pair.getName(), desc );
                if (field != null) msg.add( field );
            }
        } catch (MException e) {
            throw new GHException(e.getMessage());
        }
        
        return msg;
    }
    
    /** 
     * Convert the AE Object to A3Message Field.
     * 
     * @param obj Object to convert
     * @param attributeName The attribute name
     * @param acd The class description of the object
     * @return The message field representing the object
    */
    protected MessageField decompileField(Object obj, String attributeName, MClassDescription acd) throws GHException {
        
        // Dates are wrapped as GHDate before typing, so both the any path and the TypeManager
        // lookup see a GHDate rather than a java.util.Date.
        if (obj instanceof Date)
            obj = GHDate.createDateTime((Date) obj);
        
        // Get attribute name and class (meta data) name
        MessageField field = new MessageField();
        field.setName(attributeName);

        // Check the attribute description to see what type its belongs to
        if (acd instanceof MPrimitiveClassDescription) {
            // Convert Value
            try {
                boolean set = false;
                if (acd.getFullName().equals(MPrimitiveClassDescription.m_any.getFullName())) {
                    if (obj instanceof MUnion) {
                        if (((MUnion) obj).getMember() != null)
                            field = decompileUnion(obj, field, attributeName, ((MUnion)obj).getClassDescription());
                        set = true;
                    } else if (obj instanceof MInstance) {
                        field.setMetaType(((MInstance) obj).getClassDescription().getFullName());
                        field.setValue(X_decompileMessageFromClass((MModeledClassDescription) ((MInstance) obj).getClassDescription(),
                                           (MInstance) obj));
                        set = true;
                    } else if (obj instanceof MSequence) {
                        field.setMetaType(((MSequence) obj).getClassDescription().getFullName());
                        field.setValue(X_decompileMessageFromSequence((MSequenceDescription) ((MSequence) obj).getClassDescription(),
                                           (MSequence) obj));
                        set = true;
                    }
                } else {
                    if(acd.getShortName().equals(ASSOC_LIST)) {
                        field.setValue(X_decompileMessageFromAssocList((MAssocList) obj));
                        set = true;
                    } 
                } 
                if (!set) {
                    // The AE full name is mapped to an A3 type; when one is found the value is
                    // stored with that type and the type name becomes the meta type, otherwise the
                    // raw value is stored untyped. Null values also pass here, so a null still
                    // carries its type.
                    Type type = TypeManager.INSTANCE.getType(acd.getFullName());
                    if (type != null) {
                        field.setValue(obj, type.getType());
                        field.setMetaType(type.getName());
                    } else {
                        field.setValue(obj);
                    }
                }
            } catch (ClassCastException e) {
                throw new GHException("Value is not an MInstance/MSequence/Union for field type \"ANY\", "
                                + "or the class description does not match the field value. Field \""
                                + attributeName +  "\".");
            }
        } else if (acd instanceof MModeledClassDescription) {
            // Recurse through this function
            try {
                field.setValue(X_decompileMessageFromClass(((MModeledClassDescription) acd), (MInstance) obj));
            } catch (ClassCastException e) {
                throw new GHException("Value is not an MInstance, field \"" + attributeName +  "\".");
            }
            
        } else if (acd instanceof MSequenceDescription) {
            // Get the sequence description and iterate through all elements
            try {
                // Sequences are nested as messages, with the sequence's full name as the field's
                // meta type.
                field.setValue(X_decompileMessageFromSequence((MSequenceDescription) acd, (MSequence) obj));
                field.setMetaType(((MSequenceDescription) acd).getFullName());
            } catch (ClassCastException e) {
                throw new GHException("Value not an MSequence, field \"" + attributeName +  "\".");
            }
            
        } else if (acd instanceof MUnionDescription) {
            // First determine what member has been set in the Union Description
        	
        	
            field = decompileUnion(obj, field, attributeName, acd);
        	
        } else {
        	// Any other kind of description is rejected with its runtime class and the field name.
        	throw new GHException("Class description not supported \"" + acd.getClass() + "\"" + ", " + "field \"" + attributeName +  "\".");
        }
        
        return field;
    }
    
    /** 
     * Converts the class specified by the class description into a message
     * body. 
     * 
     * @param mcd Class definition to be decompiled
     * @param p_messageInst The data object represeting the data in this class
     * @return The message body
     * @throws GHException
    */
    private Message X_decompileMessageFromClass(MModeledClassDescription mcd, MInstance p_messageInst) throws GHException {
        // Create the A3 Message Body
        Message msg = new DefaultMessage();
        
        if (p_messageInst == null) return msg;
        String tmp = mcd.getShortName();
        
        if (tmp.startsWith("^reply^")) {
            // Set exception if one has been defined
            try {
                Boolean isException = ((Boolean) p_messageInst.get("^hasException^"));
                if ((isException != null) && (isException == true)) {
                    String exceptionName = (String) p_messageInst.get("^exceptionName^");
                    // Get the operation description for the exception
                    String path = mcd.getFullName();
                    // The full name is split on carets; a name P^reply^Q^R gives parts P, reply, Q
                    // and R, so the declaring class is looked up as PQ and the operation as R. If
                    // that class is not modeled, the operation stays the one found on the reply
                    // class under its own short name.
                    String parts[] = path.split("\\^");
                    String classDesc = parts[0] + parts[2];
                    String opName = parts[3];
                    
                    MClassRegistry classRegistry = getApplication().getClassRegistry();
                    MClassDescription mclDesc = classRegistry.getClassDescription(classDesc);
                    MOperationDescription mod = mcd.getOperation(tmp);
                    if (mclDesc instanceof MModeledClassDescription) {
                        MModeledClassDescription m = (MModeledClassDescription)mclDesc;
                        mod = m.getOperation(opName);
                    }
                    
                    MOperationExceptionDescription excpDesc = mod.getException(exceptionName);
                    if (excpDesc != null) {
                        // Add the field representing the value of the exception
                        addField(excpDesc.getExceptionClassDescription(), msg, "^"+exceptionName+"^", p_messageInst.get("^exceptionData^"));
                	}
            	} else {
                    // Add a blank exception field
                    MessageField field = new MessageField("^exception^", null);
                    msg.add(field);
            	}
        	} catch (MException e) {
            }
    	}
        
        
        Enumeration e = mcd.getAttributes();
        
        // Iterate through all the attributes and convert their values
        while (e.hasMoreElements()) {
            MAttributeDescription ad = (MAttributeDescription) e.nextElement();
            String attributeName = ad.getAttributeName();
            
            // Skip the exception attributes as the exception field has alread been defined
            if (("^hasException^".equals(attributeName)) || ("^exceptionName^".equals(attributeName)) || ("^exceptionData^".equals(attributeName))) {
                continue;
            }
            
            // Get the instance value of the field
            Object obj = null;
            try {
                obj = p_messageInst.get(attributeName);
            } catch (MException ex) {
                throw new GHException("Error retrieving field " + attributeName + ": " + ex.getMessage()); 
            }
            
            MessageField field = 
                decompileField(obj, attributeName, ad.getAttributeClassDescription());
            if (isDontDecompileNullFields() && obj == null)
        		field.setValue(null, field.getType());
            msg.add(field);
        }
        return msg;
    	}

    private Message X_decompileMessageFromSequence(MSequenceDescription msd, MSequence p_messageInst) throws GHException {
        // Create the A3 Message Body
        Message msg = new DefaultMessage();
        
        MClassDescription mcd = msd.getContainedClassDescription();
        
        if (p_messageInst == null) return msg;
        
        // Iterate through all the elements of the array and convert their values
        Enumeration items = p_messageInst.getItems();
        while (items.hasMoreElements()) {
            Object obj = items.nextElement();
            MessageField field = decompileField(obj, "", mcd);
            if (isDontDecompileNullFields() && obj == null)
            		field.setValue(null, field.getType());
            msg.add(field);
        }
        return msg;
    	}

	protected boolean isDontDecompileNullFields() {
		return DO_NOT_DECOMPILE_NULL_VALUES;
	}

	
}
