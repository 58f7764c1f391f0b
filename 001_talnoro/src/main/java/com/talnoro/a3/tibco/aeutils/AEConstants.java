/*
 * Collects shared constants: configuration keys for adapter, server and repository settings,
 * property and subscriber-configuration names, reserved field names wrapped in carets, numeric
 * codes for repository, message and subscriber-configuration kinds, and repository path roots. It
 * also builds scalar Type aliases whose names are the scalar root path followed by a suffix, each
 * backed by a native type; for example SCALAR + "i4" gives the scalar root followed by "/ae/i4",
 * an alias of int.
 */
package com.talnoro.a3.tibco.aeutils;

import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;

/**
 * Constants used by the TIBCO ActiveEnterprise support.
 */

public class AEConstants
{
    public static final String ADAPTER_NAME = "RVTadapter";
    /**
     * CONFIGURL begins with the same text as TIBCO_ADAPTER_ROOT and ends with ADAPTER_NAME, but it
     * is written out in full, so changing either of those leaves this value as it is.
     */
    public static final String CONFIGURL = "/tibco/private/adapter/RVTester/RVTadapter";
    public static final String HAWK_SESSION = "M_DEFAULT_HAWK_SESSION";
    public static final String ADAPTOR_USERNAME = "GHTester";

    public static final String SERVER_REPLY = "serverReply";
    /**
     * Repository type codes use 101 to 104, message types 201 to 203 and subscriber-configuration
     * types 301 to 302, so no two of these families share a value.
     */
    public static final short REPOSITORY_TYPE_DESIGN_TIME_LIBRARY = 104;
    public static final short REPOSITORY_TYPE_DIRECTORY = 103;
    public static final short REPOSITORY_TYPE_REMOTE = 102;
    public static final short REPOSITORY_TYPE_EXPORTED_DAT = 101;

    public static final String FILE_REPOSITORY = "RepositoryFile";
    public static final String FILE_USERNAME = "Username";

    public static final String HAWK_MICRO_AGENT = "HawkMAName";
    public static final String SERVER_USERNAME = "ServerUsername";
    public static final String SERVER_PASSWORD = "ServerPassword";
    public static final String SERVER_DOMAIN = "ServerDomain";
    public static final String SERVER_PROJECT = "ServerProject";

    /**
     * The transient modifier makes no difference on a static field, so these act as plain
     * constants; SERVER_PROTOCOL is TIBCR followed by '@'.
     */
    public static final transient String SERVER_PROTOCOL = "tibcr@";
    public static final transient String TIBCR = "tibcr";

    public static final String SERVER_SERVICE = "ServerService";
    public static final String SERVER_TIMEOUT = "ServerTimeout";
    public static final String SERVER_DESCOVERY_SUBJECT = "ServerDescoverySubject";
    public static final String SERVER_NETWORK = "ServerNetwork";
    public static final String SERVER_DAEMON = "ServerDaemon";
    public static final String REPOSITORY_TYPE = "RepositoryType";
    public static final String ADAPTER_CONFIG_URL = "AdapterConfigURL";
    public static final String ADAPTER_SDK_APP_NAME = "SDKAppName";
    public static final String REFRESH_REPOSITORY = "RefreshRepository";

    public static final String USER_NAME = "UserName";
    public static final String PASSWORD = "Password";


    public static final String REPOSITORY_ENCODING = "encoding";

    /**
     * Each reserved name is wrapped in '^' on both sides, so a lookup has to use the full wrapped
     * string, carets included.
     */
    public static final String RETURN_VALUE = "^returnValue^";
    public static final String HAS_EXCEPTION = "^hasException^";
    public static final String USER_CLOSURE = "^userClosure^";

    public static final String EXCEPTION_DATA = "^exceptionData^";
    public static final String EXCEPTION_NAME = "^exceptionName^";
    public static final String CLOSURE = "^closure^";

    public static final String REPLY = "^reply^";
    public static final String EXCEPTION = "^exception^";

    public static final String PROPERTY_MESSAGE_TYPE = "messageType";
    public static final String PROPERTY_ENDPOINT_NAME = "endpointName";
    public static final String PROPERTY_SUBSCRIBER = "subscriberName";
    public static final String PROPERTY_IS_ERROR = "isErrorClass";
    public static final String PROPERTY_CLASS_NAME = "className";
    public static final String PROPERTY_OPERATION_CLASS = "operationClassName";
    public static final String PROPERTY_OPERATION_NAME = "operationName";

    /**
     * SUBSCRIBER_CONFIG_SUBSCRIBER and SUBSCRIBER_CONFIG_OPERATION hold the same strings as
     * PROPERTY_SUBSCRIBER and PROPERTY_OPERATION_NAME, while the message-type and operation-class
     * keys differ from their PROPERTY_ counterparts.
     */
    public static final String SUBSCRIBER_CONFIG_SUBSCRIBER = "subscriberName";
    public static final String SUBSCRIBER_CONFIG_MESSAGE_TYPE = "subMessageType";
    public static final String SUBSCRIBER_CONFIG_OPERATION_CLASS = "operationClass";
    public static final String SUBSCRIBER_CONFIG_OPERATION = "operationName";

    public static final short MESSAGE_TYPE_PUBLISH = 201;
    public static final short MESSAGE_TYPE_OPERATION = 202;
    public static final short MESSAGE_TYPE_OPERATION_REPLY = 203;

    public static final String MESSAGE_TRACKING_ID = "trackingId";

    public static final short SUBSCRIBER_CONFIG_TYPE_SUBSCRIBE = 301;
    public static final short SUBSCRIBER_CONFIG_TYPE_OPERATION = 302;

    public static final String CLASS_STRING = "class";
    public static final String OPERATION_REQUEST_STRING = "operationRequest";
    public static final String OPERATION_REPLY_STRING = "operationReply";

    /**
     * Every root except TIBCO_ADAPTER_ROOT starts with the text of TIBCO_PUBLIC, but each is
     * written out in full rather than built from it.
     */
    public static final transient String TIBCO_CLASS_ROOT = "/tibco/public/class";
    public static final transient String TIBCO_UNION_ROOT = "/tibco/public/union";
    public static final transient String TIBCO_ASSOCIATION_ROOT = "/tibco/public/association";
    public static final transient String TIBCO_SEQUENCE_ROOT = "/tibco/public/sequence";
    public static final transient String TIBCO_SCALAR_ROOT = "/tibco/public/scalar";
    public static final transient String TIBCO_ADAPTER_ROOT = "/tibco/private/adapter";
    public static final transient String TIBCO_PUBLIC = "/tibco/public";
    public static final char SEP_CHAR = '/';
    /**
     * The expression starts with a String, so each SEP_CHAR is appended as the character '/'
     * rather than added as a number; SCALAR ends with a separator so that suffixes can be appended
     * directly.
     */
    public static final transient String SCALAR =TIBCO_SCALAR_ROOT + SEP_CHAR + "ae" + SEP_CHAR;

    public static final String AEJMS = "AEJMS";

    /**
     * The full name is spelled out here rather than built from SCALAR, yet it equals SCALAR +
     * "boolean".
     */
    public static final Type AEBOOLEAN_INSTANCE = NativeTypes.BOOLEAN.createAlias("/tibco/public/scalar/ae/boolean");
    public static final String TYPE_SUFFIX_ANY = "any";
    /**
     * The any type aliases the native object type rather than a specific scalar type.
     */
    public static final Type AEANY_INSTANCE= NativeTypes.OBJECT.createAlias(SCALAR + TYPE_SUFFIX_ANY);
    public static final String TYPE_SUFFIX_BINARY = "binary";

    public static final Type AEBINARY_INSTANCE = NativeTypes.BYTE_ARRAY.createAlias(SCALAR + TYPE_SUFFIX_BINARY);
    public static final String TYPE_SUFFIX_DATETIME = "dateTime";
    public static final Type AEDATETIME_INSTANCE = NativeTypes.DATETIME.createAlias(SCALAR + TYPE_SUFFIX_DATETIME);

    public static final String TYPE_SUFFIX_DATE = "date";
    public static final Type AEDATE_INSTANCE = NativeTypes.DATE.createAlias(SCALAR + TYPE_SUFFIX_DATE);
    public static final String TYPE_SUFFIX_TIME = "time";
    public static final Type AETIME_INSTANCE = NativeTypes.TIME.createAlias(SCALAR + TYPE_SUFFIX_TIME);
    public static final String TYPE_SUFFIX_FLOAT = "r4";
    public static final Type AEFLOAT_INSTANCE = NativeTypes.FLOAT.createAlias(SCALAR + TYPE_SUFFIX_FLOAT);

    public static final String TYPE_SUFFIX_DOUBLE = "r8";
    public static final Type AEDOUBLE_INSTANCE = NativeTypes.DOUBLE.createAlias(SCALAR + TYPE_SUFFIX_DOUBLE);
    public static final String TYPE_SUFFIX_BYTE1 = "i1";
    /**
     * Two byte aliases exist, i1 and byte, both over the native byte type, just as char.1 and char
     * both alias the native char type.
     */
    public static final Type AEBYTE_INSTANCE = NativeTypes.BYTE.createAlias(SCALAR + TYPE_SUFFIX_BYTE1);
    public static final String SUFFIX_TYPE_INT = "i4";
    public static final Type AEINT_INSTANCE = NativeTypes.INT.createAlias(SCALAR + SUFFIX_TYPE_INT);
    public static final String TYPE_SUFFIX_LONG = "i8";
    public static final Type AELONG_INSTANCE = NativeTypes.LONG.createAlias(SCALAR + TYPE_SUFFIX_LONG);
    public static final String TYPE_SUFFIX_SHORT = "i2";
    public static final Type AESHORT_INSTANCE = NativeTypes.SHORT.createAlias(SCALAR + TYPE_SUFFIX_SHORT);
    public static final String TYPE_SUFFIX_BYTE = "byte";
    public static final Type AEBYTE1_INSTANCE = NativeTypes.BYTE.createAlias(SCALAR + TYPE_SUFFIX_BYTE);

    public static final String TYPE_SUFFIX_FIXED = "fixed.m.n";
    /**
     * The fixed type is a string alias that also carries the double type's type info; it is made
     * with the alias builder because createAlias takes only a name.
     */
    public static final Type AEFIXED_INSTANCE = NativeTypes.STRING.buildAlias(SCALAR + TYPE_SUFFIX_FIXED)
        .withTypeInfo(NativeTypes.DOUBLE.getTypeInfo()).build();

    public static final String TYPE_SUFFIX_STRING = "string";
    public static final Type AESTRING_INSTANCE = NativeTypes.STRING.createAlias(SCALAR + TYPE_SUFFIX_STRING);
    public static final String TYPE_SUFFIX_CHARN = "char.n";
    /**
     * char.n aliases string, unlike char.1 and char, which alias the single native char type.
     */
    public static final Type AECHARN_INSTANCE = NativeTypes.STRING.createAlias(SCALAR + TYPE_SUFFIX_CHARN);
    public static final String TYPE_SUFFIX_CHAR1 = "char.1";
    public static final Type AECHAR1_INSTANCE = NativeTypes.CHAR.createAlias(SCALAR + TYPE_SUFFIX_CHAR1);
    public static final String TYPE_SUFFIX_CHAR = "char";
    public static final Type AECHAR_INSTANCE = NativeTypes.CHAR.createAlias(SCALAR + TYPE_SUFFIX_CHAR);

}
