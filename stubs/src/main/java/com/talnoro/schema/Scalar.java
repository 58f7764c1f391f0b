package com.talnoro.schema;

/**
 * Stand-in for the host tool's scalar of a schema (a named simple type), by ID. The plain XSD
 * transformer makes none; merged schemas carry those they are given.
 */
public class Scalar extends SchemaElement {

	Scalar() {
	}
}
