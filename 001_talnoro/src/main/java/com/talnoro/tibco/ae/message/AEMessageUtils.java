/*
 * Declares a public class with no fields or methods, so it holds no state or behaviour.
 */
package com.talnoro.tibco.ae.message;

public class AEMessageUtils {
}
