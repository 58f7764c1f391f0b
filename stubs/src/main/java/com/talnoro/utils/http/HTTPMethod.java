package com.talnoro.utils.http;

/**
 * Stand-in for the host tool's HTTP methods.
 */
public enum HTTPMethod {
	GET, POST, PUT, DELETE, HEAD, OPTIONS
}
