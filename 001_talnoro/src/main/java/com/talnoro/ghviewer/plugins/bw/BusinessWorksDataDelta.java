/*
 * Turns a running counter into per-call increases: 100, then 130, gives 30; then 120 gives 0, and
 * 120 becomes the new base.
 */
package com.talnoro.ghviewer.plugins.bw;

public class BusinessWorksDataDelta {

	private Long m_old;
	private Long m_delta;
	
	public BusinessWorksDataDelta(Long start) {
		m_old = start;
	}
	
	public long getDelta() {
		// This is valid only after getDelta(Long) has run once, because m_delta starts null and
		// unboxing it throws NullPointerException.
		return m_delta;
	}
	
	public long getDelta(Long nValue) {
		
		// Get the delta
		m_delta = nValue.longValue() - m_old.longValue();
		m_old = nValue;
		
		// Check nothing weird
		if (m_delta < 0) {
			m_delta = 0L;
		}
		
		return m_delta;
	}
}
