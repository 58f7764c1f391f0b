/** Stand-in for the host tool's WildcardPathProcessor: matches a whole name against a pattern where * stands for any characters and ? for one. */
package com.talnoro.swing.filechooser;

import java.util.regex.Pattern;

public class WildcardPathProcessor {

	private final Pattern m_pattern;

	public WildcardPathProcessor(String pattern) {
		StringBuilder regex = new StringBuilder();
		for (char c : String.valueOf(pattern).toCharArray()) {
			regex.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		m_pattern = Pattern.compile(regex.toString(), Pattern.DOTALL);
	}

	public boolean accept(String path) {
		return path != null && m_pattern.matcher(path).matches();
	}
}
