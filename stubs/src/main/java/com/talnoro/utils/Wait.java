package com.talnoro.utils;

/**
 * Stand-in for the host tool's wait limit of a request; the plug-ins only pass it on.
 */
public class Wait {
}
