package com.talnoro.tibco.rv;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.a3.a3core.ArrayMessage;
import com.talnoro.a3.a3core.DefaultMessage;
import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.a3core.MessageField;
import com.talnoro.tibco.nls.GHMessages;
import com.talnoro.type.NativeTypes;
import com.talnoro.utils.throwable.GHException;
import com.talnoro.utils.xml.XMLUtils;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgField;
import com.tibco.tibrv.TibrvXml;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang.StringUtils;

/**
 * Messages formatter that translates between {@link TibrvMsg} and GH
 * messages.  Use {@link #compileMessage(A3Message)} to get a {@link TibrvMsg}
 * that can be sent using the TibcoRV SDK from a GH message and {@link #decompileMessage(TibrvMsg)}
 * to compile a GH message that can be used to send to other adapters.
 * 
 * @see TibrvMsgFormatter
 */
public class DefaultTibrvMsgFormatter implements TibrvMsgFormatter {
	/**
	 * 2^64 = 18446744073709551616. Adding a negative long to it gives the unsigned reading of the
	 * same 64 bits, which is how fixU64Values uses it.
	 */
	private static final BigInteger MAX_U64 = BigInteger.valueOf( 2 ).pow( 64 );
	private static final String ARRAY_BYTE = "Byte[]";
	private static final String ARRAY_UNSIGNED_BYTE = "UnsignedByte[]";
	private static final String ARRAY_SHORT = "Short[]";
	private static final String ARRAY_UNSIGNED_SHORT = "UnsignedShort[]";
	private static final String ARRAY_INTEGER = "Integer[]";
	private static final String ARRAY_UNSIGNED_INT = "UnsignedInt[]";
	private static final String ARRAY_LONG = "Long[]";
	private static final String ARRAY_UNSIGNED_LONG = "UnsignedLong[]";
	private static final String ARRAY_FLOAT = "Float[]";
	private static final String ARRAY_DOUBLE = "Double[]";
	private static final String EXCEPTION_SOURCE = GHMessages.DefaultTibrvMsgFormatter_plainRvMsgError;
	private static final String META_INFO_RV_MESSAGE = GHMessages.DefaultTibrvMsgFormatter_rvMsg;

	/* (non-Javadoc)
	 * @see com.talnoro.tibco.rv.TibrvMsgFormatter#compileMessage(com.talnoro.a3.a3core.A3Message)
	 */
	public TibrvMsg compileMessage( final A3Message message ) throws GHException {
		// Both the message and its body are checked up front, so the private overload can iterate
		// without null checks.
		if( message == null ) {
			throw new GHException( EXCEPTION_SOURCE, GHMessages.DefaultTibrvMsgFormatter_notCallCompileNullMsgParamException );
		}

		if( message.getBody() == null ) {
			throw new GHException( EXCEPTION_SOURCE, GHMessages.DefaultTibrvMsgFormatter_nullMsgException );
		}

		return compileMessage( message.getBody() );
	}

	/* (non-Javadoc)
	 * @see com.talnoro.tibco.rv.TibrvMsgFormatter#decompileMessage(com.tibco.tibrv.TibrvMsg)
	 */
	public A3Message decompileMessage( final TibrvMsg compiledMessage ) throws GHException {
		if( compiledMessage == null ) {
			throw new GHException( EXCEPTION_SOURCE, GHMessages.DefaultTibrvMsgFormatter_cannotDecompileNullTibrvMsgException );
		}

		A3Message decompiledMessage = new A3Message( new DefaultMessage(), decompile( compiledMessage ) );
		decompiledMessage.setName( "" ); //$NON-NLS-1$
		decompiledMessage.setMetaType( META_INFO_RV_MESSAGE );
		return decompiledMessage;
	}

	private TibrvMsg compileMessage( final Message fromMessage ) throws GHException {
		final TibrvMsg compiledMessage = new TibrvMsg();
		// Declared outside the loop so the error message can name the field whose add failed.
		String fieldName = null;
		try {
			for (MessageField field : fromMessage) {
				fieldName = field.getName();
				final Object newValue = compileField( field );
				// Each field keeps its own name. When no specific code applies, getSDKFieldType
				// returns 0 and that value is passed through as is.
				compiledMessage.add( fieldName, newValue, getSDKFieldType( field ) );
			}

		} catch( final TibrvException te ) {
			throw new GHException( EXCEPTION_SOURCE, MessageFormat.format( GHMessages.DefaultTibrvMsgFormatter_errorOccurredAddFieldToRvMsgException, new Object[] { te.getMessage(), fieldName} ), te );
		}

		return compiledMessage;
	}

	/**
	 * Compiles a GH message field into an object that is ready to be added to a {@link TibrvMsg}
	 * @param field the field to compile.
	 * @return a TibrvMsg field object.
	 * @throws GHException if the field cannot be compiled.
	 */
	protected Object compileField( final MessageField field ) throws GHException {
		// A null value is rejected here, naming the field, before any conversion is tried.
		final Object o = field.getValue();
		if( field.getValue() == null || o == null ) {
			throw new GHException( EXCEPTION_SOURCE, MessageFormat.format( GHMessages.DefaultTibrvMsgFormatter_errorOccurredGeRvMsg, new Object[]{field.getName()} ) );
		}

		// ArrayMessage must be checked inside this branch so that array values become primitive
		// arrays instead of nested messages.
		if( o instanceof Message ) {
			if( o instanceof ArrayMessage ) {
				return compileArray( ( ArrayMessage )o, field );
			} else {
				return compileMessage( ( Message )o );
			}
		} else {
			// Scalars are adapted by the field's native type, not by its meta type.
			return compileScalar( o, field.getType() );
		}
	}

	private Object compileArray( final ArrayMessage array, final MessageField dataField ) throws GHException {
		// The array class comes from the field's meta type. getJavaArrayClazz throws for anything
		// other than the ten array names, including fields that only carry an unsigned native
		// type.
		final Class< ? > targetType = getJavaArrayClazz( dataField );
		int size = array.size();
		Object dest = Array.newInstance( targetType.getComponentType(), size );
		Object value = null;
		// Declared outside the loop so the failing index is still available for the error message.
		int i = 0;
		try {
			for( ; i < size; i++ ) {
				MessageField f = ( MessageField )array.get( i );
				// Each element is compiled like any other field. For example, an element of native
				// type UI8 comes back as a Byte, which Array.set can store in a byte[].
				value = compileField( f );
				Array.set( dest, i, value );
			}
		} catch( final IllegalArgumentException e ) {
			throw new GHException( MessageFormat.format( GHMessages.DefaultTibrvMsgFormatter_Cant_add_item_at_index_n_to_array_of_type_blah, new Object[] {value, Integer.valueOf( i ), dataField.getMetaType() } ), e );
		}

		return dest;
	}

	/**
	 * Returns the java type of the array represented by <code>field</code>.
	 * @param field the field to inspect.
	 * @return the array type.
	 * @throws GHException if the field is not an array or the array type is not relevant for tibrv messages.
	 */
	protected Class< ? > getJavaArrayClazz( final MessageField field ) throws GHException {
		final Class< ? > targetType;
		// values are the TIBCO RV SDK field type codes
		switch(getSDKFieldType( field )) {
		case 34:
		case 35:
			targetType = byte[].class;
			break;
		case 36:
		case 37:
			targetType = short[].class;
			break;
		case 38:
		case 39:
			targetType = int[].class;
			break;
		case 40:
		case 41:
			targetType = long[].class;
			break;
		case 44:
			targetType = float[].class;
			break;
		case 45:
			targetType = double[].class;
			break;
		default:
			throw new GHException( MessageFormat.format( GHMessages.DefaultTibrvMsgFormatter_Unrecognized_array_type_blah, new Object[]{ field.getMetaType() } ) );
		}
		return targetType;
	}

	// Maps a field to its TIBCO RV SDK field type code, 0 when no specific type applies.
	private static short getSDKFieldType( final MessageField dataField ) {
		// The meta type takes precedence, and the native type decides only when the meta type is
		// null or matches none of the names below. For example, meta type UnsignedInt gives 19,
		// and a null meta type with native type UI32 also gives 19. An unknown meta type on a
		// field with no unsigned native type gives 0.
		final String metaType = dataField.getMetaType();

		if( metaType != null ) {
			// Names starting with Unsigned that match none of the four checks fall through to the
			// native type tests below rather than returning early.
			if( metaType.startsWith( "Unsigned" ) ) { //$NON-NLS-1$
				if( metaType.endsWith( "[]" ) ) { //$NON-NLS-1$
					if( ARRAY_UNSIGNED_BYTE.equals( metaType ) ) {
						return 35;
					} else if( ARRAY_UNSIGNED_SHORT.equals( metaType ) ) {
						return 37;
					} else if( ARRAY_UNSIGNED_INT.equals( metaType ) ) {
						return 39;
					} else if( ARRAY_UNSIGNED_LONG.equals( metaType ) ) {
						return 41;
					}
				} else {
					
					if( "UnsignedByte".equals( metaType ) ) { //$NON-NLS-1$
						return 15;
					} else if( "UnsignedShort".equals( metaType ) ) { //$NON-NLS-1$
						return 17;
					} else if( "UnsignedInt".equals( metaType ) ) { //$NON-NLS-1$
						return 19;
					} else if( "UnsignedLong".equals( metaType ) ) { //$NON-NLS-1$
						return 21;
					}
				}
			} else if( metaType.endsWith( "[]" ) ) { //$NON-NLS-1$
				if( ARRAY_BYTE.equals( metaType ) ) {
					return 34;
				} else if( ARRAY_SHORT.equals( metaType ) ) {
					return 36;
				} else if( ARRAY_INTEGER.equals( metaType ) ) {
					return 38;
				} else if( ARRAY_LONG.equals( metaType ) ) {
					return 40;
				} else if( ARRAY_FLOAT.equals( metaType ) ) {
					return 44;
				} else if( ARRAY_DOUBLE.equals( metaType ) ) {
					return 45;
				}
			} else if( "Byte".equals( metaType ) ) { //$NON-NLS-1$
				return 14;
			} else if( "Short".equals( metaType ) ) { //$NON-NLS-1$
				return 16;
			} else if( "Integer".equals( metaType ) ) { //$NON-NLS-1$
				return 18;
			} else if( "Long".equals( metaType ) ) { //$NON-NLS-1$
				return 20;
			} else if( "Float".equals( metaType ) ) { //$NON-NLS-1$
				return 24;
			} else if( "Double".equals( metaType ) ) { //$NON-NLS-1$
				return 25;
			}
		}

		// Native unsigned types map to the same codes as their Unsigned meta type names, so either
		// form of field gets the unsigned wire type.
		if( NativeTypes.UI8.getType() == dataField.getType() ) {
			return 15;
		} else if( NativeTypes.UI16.getType() == dataField.getType() ) {
			return 17;
		} else if( NativeTypes.UI32.getType() == dataField.getType() ) {
			return 19;
		} else if( NativeTypes.UI64.getType() == dataField.getType() ) {
			return 21;
		}

		return 0;
	}
	
	private static Object compileScalar( final Object o, final int type ) throws GHException {

		// The XML text is encoded with the charset named in its own declaration, so the bytes
		// agree with that declaration. If no encoding is declared, or the JVM does not support the
		// one named, the platform default charset is used.
		if( type == NativeTypes.XML.getType() ) {
			String value = o.toString();
			String encoding = XMLUtils.getEncoding( value );
			try {
				if( encoding != null ) {
					return new TibrvXml( value.getBytes( encoding ) );
				}
			} catch( UnsupportedEncodingException e ) {
				// fall through to default
			}
			return new TibrvXml( value.getBytes() );
		}
		else if( type == NativeTypes.CHAR.getType() ) {
			return Character.toString( ( ( Character )o ).charValue() );
		}
		else if (type == NativeTypes.UI8.getType()) {
			return Short.valueOf(o.toString()).byteValue();
		} else if (type == NativeTypes.UI16.getType()) {
			return Integer.valueOf(o.toString()).shortValue();
		} else if (type == NativeTypes.UI32.getType()) {
			return Long.valueOf(o.toString()).intValue();
		} else if (type == NativeTypes.UI64.getType()) {
			// UI64 goes through BigInteger because values above Long.MAX_VALUE do not fit a long;
			// for example, 18446744073709551615 becomes -1.
			return new BigInteger(o.toString()).longValue();
		} 

		// Any other type, including signed numbers and strings, is passed to the SDK unchanged.
		return o;
	}

	private Message decompile( final TibrvMsg fromMessage ) throws GHException {
		final Message decompiledField = new DefaultMessage();
		try {
			// Fields are read by position, from index 0 to getNumFields - 1, and added one by one
			// to the new message.
			int numFields = fromMessage.getNumFields();
			for( int i = 0; i < numFields; i++ ) {
				TibrvMsgField fld = fromMessage.getFieldByIndex( i );
				String name = fld.name;
				// Null, empty and whitespace-only names all become the empty string.
				if( StringUtils.isBlank( name ) ) {
					name = ""; //$NON-NLS-1$
				}

				Object value = fld.data;
				MessageField fxField;
				// Codes with no case here fall to default, which builds the field from the name
				// and raw value only.
				switch( fld.type ) {
				case 1: // nested message
					fxField = new MessageField( name, decompile( ( TibrvMsg )value ), META_INFO_RV_MESSAGE );
					break;
				case 7: // opaque
					fxField = new MessageField( name, value, "Opaque" );
					break;
				case 15: // unsigned 8 bit
					fxField = new MessageField( name, value, NativeTypes.UI8.getType() );
					break;
				case 17: // unsigned 16 bit
					fxField = new MessageField( name, value, NativeTypes.UI16.getType() );
					break;
				case 19: // unsigned 32 bit
					fxField = new MessageField( name, value, NativeTypes.UI32.getType() );
					break;
				case 21: // unsigned 64 bit
					final MessageField fx = new MessageField( name, value, NativeTypes.UI64.getType() );
					// The single field is wrapped in a one-element set so that the same fix
					// routine serves both scalars and arrays.
					fixU64Values( Collections.singleton( fx ) );
					fxField = fx;
					break;
				case 26: // IP port
					fxField = new MessageField( name, value, "IPPort" );
					break;
				case 27: // IP address
					fxField = new MessageField( name, value, "IPAddress" );
					break;
				case 34:
					fxField = new MessageField( name, value, ARRAY_BYTE );
					break;
				case 35:
					fxField = new MessageField( name, value, ARRAY_UNSIGNED_BYTE );
					fxField.setChildTypes( NativeTypes.UI8.getType() );
					break;
				case 36:
					fxField = new MessageField( name, value, ARRAY_SHORT );
					break;
				case 37:
					fxField = new MessageField( name, value, ARRAY_UNSIGNED_SHORT );
					fxField.setChildTypes( NativeTypes.UI16.getType() );
					break;
				case 38:
					fxField = new MessageField( name, value, ARRAY_INTEGER );
					break;
				case 39:
					fxField = new MessageField( name, value, ARRAY_UNSIGNED_INT );
					fxField.setChildTypes( NativeTypes.UI32.getType() );
					break;
				case 40:
					fxField = new MessageField( name, value, ARRAY_LONG );
					break;
				case 41:
					fxField = new MessageField( name, value, ARRAY_UNSIGNED_LONG );
					fxField.setChildTypes( NativeTypes.UI64.getType() );
					// Unsigned 64-bit array elements get the same 2^64 correction, applied to the
					// fields returned by getMessageValue.
					fixU64Values( fxField.getMessageValue() );
					break;
				case 44:
					fxField = new MessageField( name, value, ARRAY_FLOAT );
					break;
				case 45:
					fxField = new MessageField( name, value, ARRAY_DOUBLE );
					break;
				case 47: // XML
					final TibrvXml x = ( TibrvXml )value;
					final byte[] xml = x.getBytes();
					try {
						// The charset is detected from the XML bytes; if the JVM does not support
						// it, the platform default charset decodes them instead.
						String str = new String( xml, XMLUtils.getEncoding( xml ) );
						fxField = new MessageField( name, str, NativeTypes.XML.getType() );
					} catch( UnsupportedEncodingException e ) {
						fxField = new MessageField( name, new String( xml ), NativeTypes.XML.getType() );
					}
					break;
				default:
					fxField = new MessageField( name, value );
					break;
				}

				decompiledField.add( fxField );
			}

		} catch( TibrvException te ) {
			throw new GHException( EXCEPTION_SOURCE, MessageFormat.format( GHMessages.DefaultTibrvMsgFormatter_errorOccurredRetrieveDataFromRvMsg, new Object[]{ te.getMessage()} ) );
		}

		return decompiledField;
	}
	
	private static void fixU64Values( final Collection<MessageField> fields ) {
		for( final MessageField f : fields ) {
			Object value = f.getValue();
			// Only negative values need correcting, since 0 through Long.MAX_VALUE read the same
			// whether signed or unsigned. For example, -1 becomes 2^64 - 1 = 18446744073709551615,
			// stored as a BigInteger with the field's existing type.
			if( value instanceof Number && ( ( Number )value ).longValue() < 0 ) {
				// this is a U64 with a negative value, need to convert it to a fixed value
				value = MAX_U64.add( BigInteger.valueOf( ( ( Number )value ).longValue() ) );
				f.setValue( value, f.getType() );
			}
		}
	}
}
