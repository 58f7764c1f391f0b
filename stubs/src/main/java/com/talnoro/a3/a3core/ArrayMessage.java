package com.talnoro.a3.a3core;

/**
 * Stand-in for the host tool's ArrayMessage: the elements of an array value, one field each.
 */
public class ArrayMessage extends DefaultMessage {
}
