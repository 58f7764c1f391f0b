/*
 * Registers the Rendezvous-specific types with the type system and maps general native types onto
 * the ones the Rendezvous formatter exposes. getTypes hands out the opaque byte-array alias and
 * the two IP types. getMessageFormatterID ties the mapping to the Rendezvous formatter ID, and the
 * mapper from getTypeMapper rewrites each type it is given.
 */
package com.talnoro.a3.tibco.rv;

import com.talnoro.a3.tibco.rvutils.types.ipAddress32.IPAddress32Type;
import com.talnoro.a3.tibco.rvutils.types.ipPort16.IPPort16Type;
import com.talnoro.type.AbstractTypePlugin;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;
import com.talnoro.type.TypeMapper;

import java.util.HashSet;
import java.util.Set;

/**
 * This class provides an 'opaque' type for holding unknown native types and means of getting it.
 * It also maps native types onto the types exposed by the Rendezvous formatter.
 */
public class RVTypePlugin extends AbstractTypePlugin
{

  public static final String OPAQUE_TYPE_NAME = "Opaque";

  /**
   * Built once, when the class loads, as an alias of the native byte-array type; mapType finds the
   * registered opaque type again through TypeManager by OPAQUE_TYPE_NAME.
   */
  public static final Type OPAQUE_TYPE = NativeTypes.BYTE_ARRAY.createAlias(OPAQUE_TYPE_NAME);
  public static final Type BINARY_TYPE = NativeTypes.BYTE_ARRAY.createAlias("Binary");

  @Override
  public Set<Type> getTypes()
  {
    // A new set is built on each call and holds the opaque alias plus the port and address types.
    Set<Type> list = new HashSet<Type>();
    list.add(OPAQUE_TYPE);
    list.add(IPPort16Type.INSTANCE);
    list.add(IPAddress32Type.INSTANCE);
    return list;
  }

  @Override
  public String getMessageFormatterID()
  {
    return TibcoRVMessageFormatter.FORMATTER_ID;
  }

  @Override
  public TypeMapper getTypeMapper()
  {
    return new TypeMapper()
    {

      @Override
      public Type mapType(Type type)
      {
        // Cases are chosen by comparing getType() results with ==. DATE and TIME both widen to
        // DATETIME, a byte array becomes the registered Opaque type, and OBJECT and CHAR become
        // STRING. Any other type is returned as given.
        if (type.getType() == (NativeTypes.DATE.getType()))
        {
          return NativeTypes.DATETIME.getInstance();
        }
        else if (type.getType() == (NativeTypes.TIME.getType()))
        {
          return NativeTypes.DATETIME.getInstance();
        }
        else if (type.getType() == NativeTypes.BYTE_ARRAY.getType())
        {
          return TypeManager.INSTANCE.getType(OPAQUE_TYPE_NAME);
        }
        else if (type.getType() == NativeTypes.OBJECT.getType())
        {
          return NativeTypes.STRING.getInstance();
        }
        else if (type.getType() == NativeTypes.CHAR.getType())
        {
          return NativeTypes.STRING.getInstance();
        }
        return type;
      }

    };
  }
}
