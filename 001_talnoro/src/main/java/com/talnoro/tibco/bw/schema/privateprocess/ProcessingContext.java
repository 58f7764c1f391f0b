package com.talnoro.tibco.bw.schema.privateprocess;

/**
 * Supplies the owning project of a schema location while type elements are turned into schemas.
 */
public interface ProcessingContext {

	/**
	 * Get the project id for the schema location specified, e.g.
	 * ght://&lt;ID&gt;/path-to/some.xsd.
	 *
	 * @param schemaLocation
	 * @return the project id
	 */
	public String getProjectID(String schemaLocation);
}
