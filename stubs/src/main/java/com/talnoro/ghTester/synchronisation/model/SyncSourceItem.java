package com.talnoro.ghTester.synchronisation.model;

/**
 * Stand-in for the host tool's item found by a synchronisation: its name, the ID of the project
 * resource it becomes, the sync source and source paths it came from, a signature that changes
 * when the source changes, and its resource and display types.
 */
public class SyncSourceItem {

	private final String m_name;
	private final String m_itemID;
	private final String m_syncSourceID;
	private final String[] m_sourcePaths;
	private final String m_signature;
	private String m_targetType;
	private String m_displayName;
	private String m_displayType;

	public SyncSourceItem(String name, String itemID, String syncSourceID, String[] sourcePaths, String signature) {
		m_name = name;
		m_itemID = itemID;
		m_syncSourceID = syncSourceID;
		m_sourcePaths = sourcePaths;
		m_signature = signature;
	}

	public String getName() {
		return m_name;
	}

	public String getItemID() {
		return m_itemID;
	}

	public String getSyncSourceID() {
		return m_syncSourceID;
	}

	/** The paths within the sync source the item came from (the host keeps them with the item). */
	public String[] getSourcePaths() {
		return m_sourcePaths;
	}

	public String getTargetType() {
		return m_targetType;
	}

	public void setTargetType(String targetType) {
		m_targetType = targetType;
	}

	/** The display name, or the name when none was set. */
	public String getDisplayName() {
		return m_displayName != null ? m_displayName : m_name;
	}

	public void setDisplayName(String displayName) {
		m_displayName = displayName;
	}

	/** The type whose icon and label the item shows, or the target type when none was set. */
	public String getDisplayType() {
		return m_displayType != null ? m_displayType : m_targetType;
	}

	public void setDisplayType(String displayType) {
		m_displayType = displayType;
	}

	@Override
	public String toString() {
		return m_targetType + " " + m_name + " [" + m_itemID + "]";
	}
}
