/*
 * Checks AEPlugin's extensions and the AE type plug-ins it supplies. Every extension id must give
 * an instance. Among them are contributions to the application model listener factory point and
 * the message precompiler point, the AE schema source plug-in and the EMS AE message plug-in. The
 * default AE type plug-in must list each AE scalar under /tibco/public/scalar/ae/, map native
 * types onto them, and refuse values outside each type's range.
 */
package com.talnoro.a3.tibco.aeutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import com.talnoro.a3.a3utils.extensions.messagecompilation.AbstractMessagePrecompiler;
import com.talnoro.a3.jms.JMSMessagePlugin;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.tibco.aeutils.schema.AESchemaSource;
import com.talnoro.ghTester.applicationmodel.extensions.IApplicationModelListenerFactory;
import com.talnoro.schema.SchemaTypePlugin;
import com.talnoro.tibco.ae.jms.AEJMSMessageType;
import com.talnoro.tibco.ae.jms.JMSAEMessageFormatter;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.type.TypeManager;
import com.talnoro.type.TypePlugin;
import com.tibco.sdk.metadata.MInterval;

/**
 * AEPlugin's extensions, and its AE type plug-ins: the scalar aliases and their mapping, the
 * unsigned ranges, intervals and void.
 */
public class AEPluginTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own plug-in.
	 */
	private final AEPlugin m_plugin = new AEPlugin();

	@Test
	public void everyExtensionHasAnInstance() {
		// Collects extension point ids so the test can check contributions to both the listener
		// factory point and the precompiler point.
		Set<String> points = new HashSet<>();
		for (A3Extension extension : m_plugin.getExtensions()) {
			assertNotNull(extension.getID(), m_plugin.getInstance(extension.getID()));
			points.add(extension.getExtensionPointID());
		}
		assertTrue(points.contains(IApplicationModelListenerFactory.EXTENSION_POINT_ID));
		assertTrue(points.contains(AbstractMessagePrecompiler.EXTENSION_POINT_ID));
		// An unknown id gives null rather than throwing.
		assertNull(m_plugin.getInstance("unknown"));
		assertSame(AESchemaSource.SCHEMA_TYPE, ((SchemaTypePlugin) m_plugin.getInstance("ae.source.plugin")).getType());
		JMSMessagePlugin ems = (JMSMessagePlugin) m_plugin.getInstance("EMS.AEMessage");
		assertEquals("EMS.transport.template", ems.getTemplateID());
		assertEquals(AEJMSMessageType.ID, ems.getMessageType().getID());
		assertTrue(ems.getFormatter() instanceof JMSAEMessageFormatter);
	}

	@Test
	public void typePluginsGiveTheAEScalarsAndMapNativeTypesOntoThem() throws Exception {
		TypePlugin types = (TypePlugin) m_plugin.getInstance("com.talnoro.a3.tibco.aeutils.DefaultAETypePlugin");
		assertEquals(DefaultAETypePlugin.FORMATTER_ID, types.getMessageFormatterID());
		Set<String> names = new HashSet<>();
		for (Type type : types.getTypes()) {
			names.add(type.getName());
			// Each listed type must match the one TypeManager holds under the same name.
			assertEquals(type.getType(), TypeManager.INSTANCE.getType(type.getName()).getType());
		}
		for (String scalar : new String[] { "string", "binary", "boolean", "i1", "char.1", "char", "char.n", "date", "dateTime", "time", "i2", "i4", "i8",
				"r4", "r8", "any", "fixed.m.n", "ui1", "ui2", "ui4", "ui8", "void", "interval" }) {
			assertTrue(scalar, names.contains("/tibco/public/scalar/ae/" + scalar));
		}
		assertEquals("jms.tibco.ae", ((TypePlugin) m_plugin.getInstance("EMS.AEMessage.types")).getMessageFormatterID());
		assertEquals("jms.tibco.ae", ((TypePlugin) m_plugin.getInstance("jms.AEMessage.types")).getMessageFormatterID());
		// Mapping examples: native int becomes i4, native XML becomes string, and the AE double
		// constant becomes r8.
		assertEquals("/tibco/public/scalar/ae/i4", types.getTypeMapper().mapType(NativeTypes.INT.getInstance()).getName());
		assertEquals("/tibco/public/scalar/ae/string", types.getTypeMapper().mapType(NativeTypes.XML.getInstance()).getName());
		assertEquals("/tibco/public/scalar/ae/r8", types.getTypeMapper().mapType(AEConstants.AEDOUBLE_INSTANCE).getName());
	}

	@Test
	public void unsignedTypesKeepToTheirRangesAndIntervalsAndVoidParse() throws Exception {
		Type ui1 = X_type("ui1");
		// ui1 is parsed to a Byte: '127' gives 127, while '128' and '-1' must be refused.
		assertEquals(Byte.valueOf((byte) 127), ui1.valueOf("127"));
		X_refused(ui1, "128");
		X_refused(ui1, "-1");
		// ui2 accepts a number as well as a string; 32767 is taken and '32768' refused.
		assertEquals(Short.valueOf((short) 32767), X_type("ui2").valueOf(32767));
		X_refused(X_type("ui2"), "32768");
		assertEquals(Integer.valueOf(5), X_type("ui4").valueOf("5"));
		X_refused(X_type("ui4"), "-5");
		X_refused(X_type("ui8"), "x");

		Type interval = X_type("interval");
		// Parsing must accept both a plain count and an ISO 8601 duration: PT1H30M, ninety
		// minutes, must equal MInterval(5400000).
		assertEquals(new MInterval(90000), interval.valueOf("90000"));
		assertEquals(new MInterval(5400000), interval.valueOf("PT1H30M"));
		X_refused(interval, "soon");

		Type voidType = X_type("void");
		// void takes null and yields null; a non-null value such as 'x' is refused.
		assertNull(voidType.valueOf(null));
		X_refused(voidType, "x");
	}

	/** The plug-in's type of that AE scalar name. */
	private Type X_type(String scalar) {
		// Searches the default AE type plug-in's list on each call; an unknown scalar fails the
		// test with an AssertionError.
		for (Type type : ((TypePlugin) m_plugin.getInstance("com.talnoro.a3.tibco.aeutils.DefaultAETypePlugin")).getTypes()) {
			if (type.getName().equals("/tibco/public/scalar/ae/" + scalar)) {
				return type;
			}
		}
		throw new AssertionError("No type " + scalar);
	}

	private static void X_refused(Type type, Object value) {
		// Passes only when valueOf throws ParseException. A returned value fails the test, and any
		// other exception propagates.
		try {
			type.valueOf(value);
			fail(type + " took " + value);
		} catch (ParseException expected) {
		}
	}
}
