package com.talnoro.ghTester.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host tool's context of compiling a test's action definitions into runtime
 * actions: the compile errors found, the variables defined, and whether message validation is off
 * for this run.
 */
public class CompileContext {

	private final List<String> m_compileErrors = new ArrayList<String>();
	private final Set<String> m_variables = new HashSet<String>();
	private final boolean m_disableValidation;

	public CompileContext(boolean disableValidation) {
		m_disableValidation = disableValidation;
	}

	public void addCompileError(Object definition, String message) {
		m_compileErrors.add(message);
	}

	public void addCompileError(Object definition, String message, Throwable cause) {
		m_compileErrors.add(message);
	}

	public List<String> getCompileErrors() {
		return m_compileErrors;
	}

	public void defineVar(String name) {
		m_variables.add(name);
	}

	public boolean isVarDefined(String name) {
		return m_variables.contains(name);
	}

	public boolean isDisableValidation() {
		return m_disableValidation;
	}
}
