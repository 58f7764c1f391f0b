/*
 * Builds a schema for a process type element that is only a reference to a WSDL message. A leaf
 * element with a wsMsgRef attribute is accepted by isContent. processContent resolves the
 * reference's prefix to a namespace and finds that namespace's WSDL import in the enclosing
 * ProcessDefinition. It returns a schema with one import and one root named after the message.
 */
package com.talnoro.tibco.bw.schema.privateprocess;

import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;
import com.talnoro.utils.xml.XMLUtils;

import java.util.Map;

import org.w3c.dom.Element;

public class WSDLMessageContentProcessor implements PrivateProcessSchemaTypeProcessor {

	@Override
	public boolean isContent(Element typeElement) {
		//如果节点不包含子元素,并且具有一个wsMsgRef属性。
		if ( XMLUtils.getChildElementCount(typeElement) == 0 &&
			 typeElement.hasAttribute("wsMsgRef")) {
			return true;
		}
		return false;
	}

	@Override
	public Schema processContent(Element typeElement, ProcessingContext context) {
		// 获得引用的值，应该是一个类似于：stns:MsgStartRequest，其中stns为命名空间前缀。
		String reference = typeElement.getAttribute("wsMsgRef");
		// 以":"拆分值，做简单验证
		String[] parts = reference.split(":");
		// A reference without a prefix gives one part and the element is not processed.
		if (parts.length != 2){
			return null;
		}

		String prefix = parts[0];
		// 根据文档和前缀查找命名空间URL。
		String namespaceURI = typeElement.lookupNamespaceURI(prefix);
		// 查找此命名空间URL的WSDL导入位置。
		String schemaLocation = findSchemaLocation(typeElement, namespaceURI, context);

		// Null here means the prefix's namespace has no WSDL import in the ProcessDefinition, or
		// the prefix is undeclared and looks up a null key.
		if ( schemaLocation == null ) {
			return null;
		}

		// 构建XSD
		Schema schema = SchemaElementFactory.createSchema();
		schema.getImports().addChild(
				SchemaElementFactory.createImport(prefix, namespaceURI, schemaLocation));
		// The root is created from the full prefixed reference, and its name is set to the local
		// part, e.g. "MsgStartRequest".
		Root root = SchemaElementFactory.createRoot(reference);
		root.setName(parts[1]);
		schema.getRoots().addChild(root);
		return schema;
	}

	/**
	 * 解析所属ProcessDefinition中的WSDL导入，以确定此节点引用的命名空间的WSDL位置。
	 *
	 * @param typeElement
	 *          the element that contains the type reference.
	 * @param namespaceURI
	 *          the namespace URL
	 * @return the schema location for the namespace.
	 */
	private String findSchemaLocation(Element typeElement, final String namespaceURI, ProcessingContext context) {
		Map<String, String> imports = TypeProcessorUtils.getWSDLImportSchemaLocations(typeElement);
		String schemaLocation = imports.get(namespaceURI);
		if ( schemaLocation != null ) {
			String projectID = context.getProjectID(schemaLocation);
			return TypeProcessorUtils.createImportSchemaLocation(PPImportType.WSDLMSG, projectID, schemaLocation);
		}
		return null;
	}


}
