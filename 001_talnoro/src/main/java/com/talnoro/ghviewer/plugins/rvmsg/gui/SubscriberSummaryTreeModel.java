/*
 * Builds a three-level tree once, in the constructor, walking the iterators the controller and
 * each subscriber hand out. Each node holds a label, never the content object it came from.
 */
package com.talnoro.ghviewer.plugins.rvmsg.gui;

import com.talnoro.ghviewer.plugins.rvmsg.content.MessageItem;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriber;
import com.talnoro.ghviewer.plugins.rvmsg.content.MessageSubscriberController;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The controller's subscribers, each with its messages ("name (subject)") and their field names,
 * as a tree, taken when the model is made.
 */
public class SubscriberSummaryTreeModel extends DefaultTreeModel {

	public SubscriberSummaryTreeModel(MessageSubscriberController p_controller) {
		super(new DefaultMutableTreeNode("RVMSG")); //$NON-NLS-1$
		for (Iterator<MessageSubscriber> subs = p_controller.getSubscribers(); subs.hasNext();) {
			MessageSubscriber sub = subs.next();
			DefaultMutableTreeNode subNode = new DefaultMutableTreeNode(sub.getName());
			((DefaultMutableTreeNode) getRoot()).add(subNode);
			// getMessages() gives a raw Iterator, so each element is cast to MessageItem, and any
			// other element throws ClassCastException here.
			for (Iterator msgs = sub.getMessages(); msgs.hasNext();) {
				MessageItem msg = (MessageItem) msgs.next();
				DefaultMutableTreeNode msgNode = new DefaultMutableTreeNode(msg.getName() + " (" + msg.getSubject() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
				subNode.add(msgNode);
				// Fields are read by index from 0 to getNumberFields() - 1, so a message with zero
				// fields stays a leaf under its subscriber.
				for (int i = 0; i < msg.getNumberFields(); i++) {
					msgNode.add(new DefaultMutableTreeNode(msg.getField(i).getName()));
				}
			}
		}
	}
}
