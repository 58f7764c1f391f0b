/** Stand-in for the host tool's editors of message property values: a tag-aware text field in a table cell. */
package com.talnoro.a3.a3GUI;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

import com.talnoro.tags.TagSupport;

public class StandardMessagePropertyEditorFactory {

	public TableCellEditor createEditor(TagSupport tagSupport) {
		return new DefaultCellEditor(tagSupport.createTagAwareTextField());
	}
}
