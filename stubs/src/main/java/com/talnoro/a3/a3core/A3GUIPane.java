package com.talnoro.a3.a3core;

import javax.swing.JComponent;

import com.talnoro.config.Config;
import com.talnoro.tags.TagSupport;
import com.talnoro.utils.MapChangeListener;

/**
 * Stand-in for the host tool's editor pane: a Swing component that edits a Config (transport and
 * listener settings) or a header Message, with the tag support of its editor.
 */
public abstract class A3GUIPane {

	private final TagSupport m_tagSupport;

	public A3GUIPane(TagSupport tagSupport) {
		m_tagSupport = tagSupport;
	}

	public TagSupport getTagSupport() {
		return m_tagSupport;
	}

	/** Writes the pane's values into the message. */
	public abstract void getMessage(Message message);

	/** Shows the message's values. */
	public abstract void setMessage(Message message);

	public abstract void setListeners(ListenerFactory factory);

	public abstract void saveState(Config config);

	public abstract void restoreState(Config config);

	public abstract void setEnabled(boolean enabled);

	public abstract void onChanged(MapChangeListener.Change change);

	public String getToolTip() {
		return null;
	}

	/** The pane's component, showing the config when one is given. */
	public JComponent getComponent(Config config) {
		if (config != null) {
			restoreState(config);
		}
		return getEditorComponent();
	}

	protected abstract JComponent getEditorComponent();
}
