/**
 * Stand-in for TIBCO Hawk's TabularData: a method result made of rows over named columns, some of
 * which are index columns. It is not a CompositeData.
 */
package COM.TIBCO.hawk.talon;

public class TabularData {
	private final String[] m_columnNames;
	private final String[] m_indexNames;
	private final Object[][] m_rows;

	public TabularData(String[] p_columnNames, String[] p_indexNames, Object[][] p_rows) {
		for (Object[] row : p_rows) {
			if (row.length != p_columnNames.length) {
				throw new IllegalArgumentException("Row has " + row.length + " values for " + p_columnNames.length + " columns");
			}
		}
		m_columnNames = p_columnNames.clone();
		m_indexNames = p_indexNames.clone();
		m_rows = p_rows.clone();
	}

	public String[] getColumnNames() {
		return m_columnNames.clone();
	}

	public String[] getIndexNames() {
		return m_indexNames.clone();
	}

	public Object[][] getAllData() {
		Object[][] rows = new Object[m_rows.length][];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = m_rows[i].clone();
		}
		return rows;
	}

	public DataElement[][] getAllDataElements() {
		DataElement[][] rows = new DataElement[m_rows.length][m_columnNames.length];
		for (int r = 0; r < m_rows.length; r++) {
			for (int c = 0; c < m_columnNames.length; c++) {
				rows[r][c] = new DataElement(m_columnNames[c], m_rows[r][c]);
			}
		}
		return rows;
	}
}
