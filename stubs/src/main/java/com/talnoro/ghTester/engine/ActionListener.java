package com.talnoro.ghTester.engine;

/**
 * Stand-in for the host tool's listener to action events.
 */
public interface ActionListener {

	void actionStatus(ActionEvent e);
}
