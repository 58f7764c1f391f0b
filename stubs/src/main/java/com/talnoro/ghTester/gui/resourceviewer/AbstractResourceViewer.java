package com.talnoro.ghTester.gui.resourceviewer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import com.talnoro.ghTester.gui.EditableResource;

/**
 * Stand-in for the host tool's base of resource editors: a plain panel that shows the component
 * the subclass builds and tracks whether it was changed.
 */
@SuppressWarnings("serial")
public abstract class AbstractResourceViewer<T extends EditableResource> extends JPanel implements ResourceViewer<T> {

	private final T m_resource;
	private boolean m_dirty;

	public AbstractResourceViewer(T resource) {
		super(new BorderLayout());
		m_resource = resource;
	}

	public T getResource() {
		return m_resource;
	}

	protected abstract JComponent getComponent(Component parent);

	@Override
	public JComponent getViewerComponent(Component parent) {
		removeAll();
		add(getComponent(parent), BorderLayout.CENTER);
		return this;
	}

	@Override
	public boolean isContentValid(List<String> errors) {
		return true;
	}

	@Override
	public void doSave() {
		m_dirty = false;
	}

	public boolean isDirty() {
		return m_dirty;
	}

	protected void fireDirty() {
		m_dirty = true;
	}

	/** Every edit of the text marks the editor changed. */
	protected void registerResourceChanger(JTextComponent component) {
		component.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				fireDirty();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				fireDirty();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fireDirty();
			}
		});
	}
}
