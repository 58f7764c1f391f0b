/*
 * Helpers that decode SNMP table-index OIDs into text and read numeric column values from SNMP4J
 * table rows. All string decoders share one static buffer, cleared before each use, and the
 * returned String is built from it.
 */
package com.talnoro.ghviewer.plugins.rvtrace;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;
import org.snmp4j.util.TableEvent;

public class Utils {

  private static StringBuffer scratch = new StringBuffer();

  public static String decodeIPAddress(OID oid, int idx) {
    scratch.delete(0, scratch.length());
    scratch.append(oid.get(idx) + ".");
    scratch.append(oid.get(++idx) + ".");
    scratch.append(oid.get(++idx) + ".");
    scratch.append(oid.get(++idx));
    return scratch.toString();
  }

  /**
   * The sub-identifier at idx is a length, and the next count values are cast to chars, so
   * 3,65,66,67 yields "ABC"; a count of zero gives "".
   */
  public static String decodeSubject(OID oid, int idx) {
    scratch.delete(0, scratch.length());
    int count = oid.get(idx);
    for (int i = 1; i <= count; i++) {
      scratch.append((char)oid.get(idx+i));
    }

    return scratch.toString();
  }

  public static String decodeValue(OID oid, int idx) {
    return String.valueOf(oid.get(idx));
  }

  /**
   * Only Counter32 and Gauge32 are read; any other syntax returns -1, which callers cannot tell
   * from a real value.
   */
  public static long getLongValue(TableEvent row, int column) {
    Variable  var = row.getColumns()[column].getVariable();
    switch (var.getSyntax()) {
      case (SMIConstants.SYNTAX_COUNTER32):
        return ((Counter32)var).getValue();
      case (SMIConstants.SYNTAX_GAUGE32):
        return ((Gauge32)var).getValue();
      default:
        return -1;
    }
  }

  /**
   * Both bounds are inclusive, so startCol 2 and endCol 4 read columns 2, 3 and 4; endCol one
   * below startCol gives an empty array.
   */
  public static long[] getLongValues(TableEvent row, int startCol, int endCol) {
    long[] values = new long[ endCol - startCol + 1];
    for (int i = 0 ; i < values.length ; i++) {
      values[ i ] = getLongValue(row, i + startCol);
    }

    return values;
  }
}
