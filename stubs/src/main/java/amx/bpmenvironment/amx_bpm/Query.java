package amx.bpmenvironment.amx_bpm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the BPM server stand-in: evaluates the where clauses / filters that the query calls
 * send (comparisons {@code ATTR = 'text'} or {@code attr=VALUE}, {@code =} or {@code !=}, joined
 * by AND / OR, with parentheses) and their order-by lists ({@code ATTR [ASC|DESC], ...}) against
 * rows of named attributes. Attribute names are matched ignoring case; an unknown one is a fault.
 */
final class Query {
	private static final Pattern TOKEN = Pattern.compile("\\s*(?:(\\(|\\)|!=|=)|'((?:[^']|'')*)'|([^\\s()'=!]+))");

	private final List<String> m_tokens = new ArrayList<String>();
	private int m_pos;
	private Map<String, Object> m_row;

	private Query(String where) throws IllegalArgumentFault {
		String text = where == null ? "" : where.trim();
		Matcher m = TOKEN.matcher(text);
		int end = 0;
		while (end < text.length()) {
			if (!m.find(end) || m.start() != end) {
				throw new IllegalArgumentFault("Cannot parse query at: " + text.substring(end));
			}
			// A quoted literal keeps a leading quote so that it is never taken for a name or keyword.
			m_tokens.add(m.group(2) != null ? "'" + m.group(2).replace("''", "'") : m.group(1) != null ? m.group(1) : m.group(3));
			end = m.end();
		}
	}

	/** The keys of the rows that match the where clause, sorted by the order-by list (stable). */
	static <T> List<T> select(Map<T, Map<String, Object>> rows, String where, String orderBy) throws IllegalArgumentFault {
		Query query = new Query(where);
		List<T> result = new ArrayList<T>();
		for (Map.Entry<T, Map<String, Object>> row : rows.entrySet()) {
			if (query.matches(row.getValue())) {
				result.add(row.getKey());
			}
		}
		if (orderBy != null && orderBy.trim().length() > 0) {
			Comparator<T> order = null;
			for (String clause : orderBy.split(",")) {
				final String[] parts = clause.trim().split("\\s+");
				final boolean desc = parts.length > 1 && "DESC".equalsIgnoreCase(parts[1]);
				for (Map<String, Object> row : rows.values()) {
					attribute(row, parts[0]);
				}
				final Map<T, Map<String, Object>> all = rows;
				Comparator<T> c = new Comparator<T>() {
					@Override
					public int compare(T a, T b) {
						int r = compareValues(all.get(a).get(parts[0]), all.get(b).get(parts[0]));
						return desc ? -r : r;
					}
				};
				order = order == null ? c : order.thenComparing(c);
			}
			Collections.sort(result, order);
		}
		return result;
	}

	/** Numbers compare as numbers; text compares dot-separated part by part, digits as numbers (so versions sort right). */
	static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
		}
		String[] x = a.toString().split("\\.");
		String[] y = b.toString().split("\\.");
		for (int i = 0; i < Math.min(x.length, y.length); i++) {
			int r = x[i].matches("\\d{1,18}") && y[i].matches("\\d{1,18}") ? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i])) : x[i].compareTo(y[i]);
			if (r != 0) {
				return r;
			}
		}
		return Integer.compare(x.length, y.length);
	}

	private static Object attribute(Map<String, Object> row, String name) throws IllegalArgumentFault {
		if (!row.containsKey(name)) {
			throw new IllegalArgumentFault("Unknown attribute in query: " + name);
		}
		return row.get(name);
	}

	private boolean matches(Map<String, Object> row) throws IllegalArgumentFault {
		if (m_tokens.isEmpty()) {
			return true;
		}
		m_row = row;
		m_pos = 0;
		boolean result = or();
		if (m_pos != m_tokens.size()) {
			throw new IllegalArgumentFault("Unexpected text in query: " + m_tokens.get(m_pos));
		}
		return result;
	}

	private boolean or() throws IllegalArgumentFault {
		boolean result = and();
		while (accept("OR")) {
			result |= and();
		}
		return result;
	}

	private boolean and() throws IllegalArgumentFault {
		boolean result = comparison();
		while (accept("AND")) {
			result &= comparison();
		}
		return result;
	}

	private boolean comparison() throws IllegalArgumentFault {
		if (accept("(")) {
			boolean result = or();
			if (!accept(")")) {
				throw new IllegalArgumentFault("Missing ')' in query");
			}
			return result;
		}
		String name = next();
		String op = next();
		String literal = next();
		if (!"=".equals(op) && !"!=".equals(op)) {
			throw new IllegalArgumentFault("Unknown operator in query: " + op);
		}
		boolean equal = String.valueOf(attribute(m_row, name)).equals(literal.startsWith("'") ? literal.substring(1) : literal);
		return "=".equals(op) == equal;
	}

	private boolean accept(String keyword) {
		if (m_pos < m_tokens.size() && m_tokens.get(m_pos).equalsIgnoreCase(keyword)) {
			m_pos++;
			return true;
		}
		return false;
	}

	private String next() throws IllegalArgumentFault {
		if (m_pos >= m_tokens.size()) {
			throw new IllegalArgumentFault("Query ends too early");
		}
		return m_tokens.get(m_pos++);
	}
}
