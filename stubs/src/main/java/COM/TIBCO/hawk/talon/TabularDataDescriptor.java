/** Stand-in for TIBCO Hawk's TabularDataDescriptor: describes TabularData by its column descriptors and index column names. */
package COM.TIBCO.hawk.talon;

public class TabularDataDescriptor extends CompositeDataDescriptor {
	private final String[] m_indexNames;

	public TabularDataDescriptor(String p_name, String p_description, DataDescriptor[] p_columns, String[] p_indexNames) {
		super(p_name, TabularData.class, p_description, p_columns);
		m_indexNames = p_indexNames.clone();
	}

	public String[] getIndexNames() {
		return m_indexNames.clone();
	}
}
