package com.talnoro.a3.tibco.aeutils;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.GeneralUtils;
import com.talnoro.utils.throwable.GHException;
import com.tibco.sdk.MException;
import com.tibco.sdk.metadata.MClassDescription;
import com.tibco.sdk.metadata.MConstructionException;
import com.tibco.sdk.metadata.MData;
import com.tibco.sdk.metadata.MPrimitiveClassDescription;
import com.tibco.sdk.metadata.MUnion;
import com.tibco.sdk.metadata.MUnionDescription;
import com.tibco.sdk.metadata.MUnionMemberDescription;

import java.util.List;

/**
 * ActiveEnterprise Message Formatter utilities
 *
 */
public class DefaultAEMessageFormatterUtils extends AbstractAEMessageFormatterUtils {
    private final static transient String DESCRIPTION = GHMessages.DefaultAEMessageFormatterUtils_tibcoActEnterprise;

    public final static transient String COMPILED_TYPE = "com.tibco.sdk.metadata.MInstance.passThrough"; //$NON-NLS-1$

	public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Recursive method which is called when decompiling complex fields
     * @throws GHException
     */
    @Override
    protected MessageField decompileField (
            Object    aeFieldData,
            String    a3fName ,
            MClassDescription aeFieldDesc
    ) throws GHException {
        // A non-primitive "any" description says nothing about the real layout, so the value is
        // cast to MData and its own class description is used instead; a value that is not MData
        // makes the cast throw ClassCastException.
        if (aeFieldDesc.getShortName().equals("any") && !(aeFieldDesc instanceof MPrimitiveClassDescription)) {
            MData recasted = (MData)aeFieldData;
            aeFieldDesc = recasted.getClassDescription();
        }
        MessageField answer= super.decompileField(aeFieldData, a3fName, aeFieldDesc);
        return answer;
    }

    // Compile union handler --------------------------------------------
    @Override
	protected MUnion compileUnionFromMessage(MUnionDescription mcd, MessageField parentFld)
            throws GHException
    {
            MessageField  child  = null;
            Message mChild = null;

            MUnion        union  = null;

            // first, create the AE union...
            try {
                // The union is created empty, by the description's full name, so callers get a
                // union even when the message carries no member; a construction failure is
                // rethrown as GHException.
                union=getApplication().getClassRegistry().getDataFactory().newUnion(mcd.getFullName());
            }
            catch (MConstructionException e) {
                throw new GHException("Error creating \""+mcd.getFullName()+"\" for union: "+e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            }

            // get the child of the message field
        try {
            // A field value that is not a Message, or an empty Message, leaves mChild null, and
            // the empty union is returned.
            mChild = (Message)parentFld.getValue();
            if (mChild.size()<=0) mChild=null;
        }
        catch (ClassCastException x) {
            mChild=null;
        }
        if (mChild==null) return union;
            // Only the first child is used, since a union holds one member; its field name selects
            // the member description.
            child = (MessageField) mChild.get(0);

            // .. get the corresponding member
            MUnionMemberDescription  mud=mcd.getMember(child.getName());
            // A child whose name matches no member is ignored, and the union is returned unset.
            if (mud!=null) {
                MClassDescription  mumd=mud.getMemberClassDescription();
                try {
                    // The child is converted by compileField against the member's class
                    // description before it is stored under its name.
                    union.setValue(child.getName(),compileField(mumd, child));
                }
                catch (MException e3)
                {
                    throw new GHException("Error setting primitive in union: "+e3.getMessage()); //$NON-NLS-1$
                }
            }
            return union;
    }

        
    @Override
	protected MessageField decompileUnion (
            Object aeFieldData,
            MessageField fld ,
            String     name  ,
            MClassDescription cd
    ) throws com.talnoro.utils.throwable.GHException {

            try {

                    // create the field structure associated to the union
                    DefaultMessage          mes =new DefaultMessage         ();
                    MessageField                child=null;


                    // get value and create a message field for it ...
                    if (aeFieldData!=null && ((MUnion) aeFieldData).getMember()!=null) {
                        child=decompileField(
                                    ((MUnion) aeFieldData).getValue(),
                                    ((MUnion) aeFieldData).getMember().getMemberName(),
                                    ((MUnion) aeFieldData).getMember().getMemberClassDescription());
                            mes.add(child);
                    }
                    fld.setValue(mes, NativeTypes.MESSAGE.getType());
                    // The meta type is set to the union's full name, not to the member's.
                    fld.setMetaType(cd.getFullName());
                    return  fld;
            }
            catch (ClassCastException x) {
                    throw new GHException("Value not an MUnion, field \""+name+"\"."); //$NON-NLS-1$ //$NON-NLS-2$
            }
            catch (MException e) {
                throw new GHException("Error obtining value from union: "+e.getMessage()); //$NON-NLS-1$
            }
    }

    /**
     * compile the message
     */
    @Override
	public Object compile( A3Message from) throws GHException
    {

        boolean isOp=false;
        // messageType 201 is added on every call, unlike className, which is only added when it is
        // missing.
        from.getHeader().add(new MessageField("messageType",(short)201)); //$NON-NLS-1$

        if ("operationRequest".equals(from.getMetaType())) isOp=true; //$NON-NLS-1$
        else
        if ("operationReply".equals(from.getMetaType())) isOp=true; //$NON-NLS-1$

        // only add this if not already set
        if (from.getHeader().getChild("className")==null) { //$NON-NLS-1$
            // For operation requests and replies the name is reordered into the operation class
            // form. isOp is cleared here and set again only when the name splits into more than
            // three parts, so shorter names fall back to the plain name below.
            if (isOp) {
                isOp=false;
                String val=from.getName();
                List<String> partList = GeneralUtils.splitString(val, "/"); //$NON-NLS-1$
                if (partList.size() > 3) {
                    StringBuffer newName = new StringBuffer();
                    newName.append("/"); //$NON-NLS-1$
                    // All but the last 3 parts of name are namespace
                    for (int i = 0; i < partList.size() - 3; i++) {
                        newName.append(partList.get(i));
                        newName.append("/"); //$NON-NLS-1$
                    }
                    // The final part of the name comes first
                    newName.append("^" + partList.get(partList.size() - 1)); //$NON-NLS-1$
                    // then the third to last part
                    newName.append("^" + partList.get(partList.size() - 3)); //$NON-NLS-1$
                    // then the second to last part
                    newName.append("^" + partList.get(partList.size() - 2)); //$NON-NLS-1$
                    // Example: parts a, b, c, d, e give the namespace "/a/b/" followed by
                    // "^e^c^d", so className becomes "/a/b/^e^c^d".
                    from.getHeader().add(new MessageField("className", newName.toString())); //$NON-NLS-1$
                    isOp = true;
                }
            }
            if (isOp==false) from.getHeader().add(new MessageField("className", from.getName())); //$NON-NLS-1$
        }
        Object ret=super.compile(from);

        return ret;
    }
}
