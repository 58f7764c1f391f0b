/*
 * Supplies the DTD-specific pieces that the AbstractSchemaTypeParser base asks for through its
 * overridden hooks: a new DTD source template on each call and the "dtd_schema" factory type key.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.dtd;

import com.talnoro.schema.factory.swing.SchemaSourceFactory;
import com.talnoro.schema.spi.dtd.DTDSchemaSourceTemplate;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.RepoNodeParserContext;
import com.talnoro.tibco.bw.synchronisation.resourceparsing.schema.AbstractSchemaTypeParser;

public class DTDParser extends AbstractSchemaTypeParser {
	
	@Override
	protected SchemaSourceFactory getTemplateType() {
		return new DTDSchemaSourceTemplate();
	}

	@Override
	protected String getEditableResourceFactoryType() {
		return "dtd_schema";
	}

	/**
	 * Left empty, so DTD schema data gets no extra handling in this subclass.
	 */
	@Override
	protected void processSchemaData(String repoNodePath, RepoNodeParserContext context, Object object) throws Exception {
		// Nothing to process for DTD schema data
	}

}
