/** Stand-in for the host tool's ThreeStateButton: a check box drawn in one of three states: 0 all (ticked), 1 some (a dot), 2 none (empty). */
package com.talnoro.utils.genericGUI.threestatebutton;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class ThreeStateButton extends JComponent {

	private static final int BOX = 12;

	private int m_state = 2;

	public ThreeStateButton() {
		setPreferredSize(new Dimension(BOX + 4, BOX + 4));
	}

	public int getState() {
		return m_state;
	}

	public void setState(int state) {
		m_state = state;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		int x = (getWidth() - BOX) / 2;
		int y = (getHeight() - BOX) / 2;
		g.setColor(getForeground());
		g.drawRect(x, y, BOX, BOX);
		if (m_state == 0) {
			g.drawLine(x + 3, y + 6, x + 5, y + 9);
			g.drawLine(x + 5, y + 9, x + 9, y + 3);
		}
		else if (m_state == 1) {
			g.fillRect(x + 4, y + 4, BOX - 7, BOX - 7);
		}
	}
}
