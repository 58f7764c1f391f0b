package com.talnoro.ghTester.bpm.action;

import java.util.Date;

import com.talnoro.a3.a3core.A3Message;
import com.talnoro.ghTester.project.core.Project;
import com.talnoro.ghTester.runtime.ResultContext;
import com.talnoro.ghTester.runtime.TestActionConsoleEvent;
import com.talnoro.ghTester.runtime.actions.ActionDefinitionDescriptor;
import com.talnoro.ghTester.system.console.ConsoleEventType;
import com.talnoro.lang.Function;
import com.talnoro.tags.TagDataStore;

/**
 * Stand-in for the host tool's console event of a BPM task that was changed: besides the text it
 * holds, per project, the message the task was changed with and the tags to show it with.
 */
public class ModifyTaskConsoleEvent extends TestActionConsoleEvent {

	private final Function<Project, A3Message> m_message;
	private final Function<Project, TagDataStore> m_tags;

	public ModifyTaskConsoleEvent(String renderer, Date date, ConsoleEventType type, String text, ActionDefinitionDescriptor descriptor,
			String applicationItemID, Function<Project, A3Message> message, Function<Project, TagDataStore> tags, ResultContext resultContext) {
		super(renderer, date, type, text, descriptor, applicationItemID, resultContext);
		m_message = message;
		m_tags = tags;
	}

	public A3Message getMessage(Project project) {
		return m_message.apply(project);
	}

	public TagDataStore getTagDataStore(Project project) {
		return m_tags.apply(project);
	}
}
