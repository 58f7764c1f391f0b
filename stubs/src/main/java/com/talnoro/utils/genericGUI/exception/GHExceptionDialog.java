/**
 * Stand-in for the host tool's GHExceptionDialog: shows an error's message and cause chain in a
 * modal error dialog over a parent frame, with a title. Without a display the error is logged.
 */
package com.talnoro.utils.genericGUI.exception;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public final class GHExceptionDialog {

	/** What the dialog shows: the error, its parent frame and title. */
	public static class Builder {
		private final Throwable m_error;
		private Frame m_parent;
		private String m_title = "Error";

		public Builder(Throwable error) {
			m_error = error;
		}

		public Builder parent(Frame parent) {
			m_parent = parent;
			return this;
		}

		public Builder title(String title) {
			m_title = title;
			return this;
		}
	}

	private GHExceptionDialog() {
	}

	public static void showDialog(Builder builder) {
		StringBuilder text = new StringBuilder();
		for (Throwable t = builder.m_error; t != null; t = t.getCause()) {
			text.append(text.length() == 0 ? "" : "\nCaused by: ").append(t);
		}
		if (GraphicsEnvironment.isHeadless()) {
			Logger.getLogger(GHExceptionDialog.class.getName()).log(Level.SEVERE, builder.m_title + ": " + text, builder.m_error);
			return;
		}
		JOptionPane.showMessageDialog(builder.m_parent, text.toString(), builder.m_title, JOptionPane.ERROR_MESSAGE);
	}
}
