/** Stand-in for the TIBCO repository API's DataFactory: the maker of node data handed to getObjectData; callers pass null, and the stand-in always builds Assocs itself. */
package com.tibco.infra.repository;

public interface DataFactory {
}
