package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's base of a plug-in's transport templates: a template that names,
 * describes and makes its transports itself, and maps nothing between publishers and subscribers.
 */
public abstract class AbstractTransportTemplate extends BaseTransportTemplate {
}
