package com.talnoro.utils.genericGUI.comboboxes;

/**
 * Stand-in for the host tool's source of most-recently-used entries of a combo box; the plug-ins
 * only hand it on.
 */
public interface MRUHistorySource {
}
