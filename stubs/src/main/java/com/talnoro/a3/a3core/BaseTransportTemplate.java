package com.talnoro.a3.a3core;

import com.talnoro.a3.a3utils.extensions.messagereusetransformers.AbstractMessageHeaderReuseTransformer;

/**
 * Stand-in for the host tool's base of transport templates: a template reuses headers unchanged
 * unless it gives a transformer.
 */
public abstract class BaseTransportTemplate implements TransportTemplate {

	@Override
	public AbstractMessageHeaderReuseTransformer getTransformer() {
		return null;
	}
}
