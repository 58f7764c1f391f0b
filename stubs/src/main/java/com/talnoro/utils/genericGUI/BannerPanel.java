package com.talnoro.utils.genericGUI;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host tool's banner at the top of a dialog: a title over a line of text.
 */
@SuppressWarnings("serial")
public class BannerPanel extends JPanel {

	/** Collects the banner's title and text. */
	public static class BannerBuilder {
		private String m_title = "";
		private String m_text = "";

		public BannerBuilder title(String title) {
			m_title = title;
			return this;
		}

		public BannerBuilder text(String text) {
			m_text = text;
			return this;
		}

		public BannerPanel build() {
			return new BannerPanel(m_title, m_text);
		}
	}

	public BannerPanel(String title, String text) {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(new JLabel("<html><b>" + title + "</b></html>"), BorderLayout.NORTH);
		add(new JLabel(text), BorderLayout.CENTER);
	}
}
