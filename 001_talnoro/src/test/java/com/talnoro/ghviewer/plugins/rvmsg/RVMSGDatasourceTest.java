/*
 * Configures the rvmsg datasource with one subscriber "shop" that captures five fields of "orders"
 * messages on ORDERS.>. It checks that the schema's counter ids put the fixed subject and name
 * counters first and then the fields, with the dot of a nested name turned into an underscore. The
 * test then publishes a full message and one that only has "urgent", and checks the captured
 * values, their conversion to the configured types, and which absent fields get a default value.
 */
package com.talnoro.ghviewer.plugins.rvmsg;

import static com.talnoro.testsupport.TestSupport.preparedDatasource;
import static com.talnoro.testsupport.TestSupport.startedPlugin;
import static com.talnoro.testsupport.TestSupport.waitFor;
import static com.talnoro.testsupport.TestSupport.waitForData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import com.talnoro.a3.a3core.Message;
import com.talnoro.a3.tibco.rv.TibcoRVPlugin;
import com.talnoro.ghviewer.api.AbstractDatasource;
import com.talnoro.ghviewer.api.ICounter;
import com.talnoro.ghviewer.api.IDatasourceSchema;
import com.talnoro.ghviewer.api.impl.DefaultDatasourceData;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvRvdTransport;

/** The rvmsg datasource, reached through TibcoRVPlugin, captures chosen fields of RV messages as counters. */
public class RVMSGDatasourceTest {

	private static final TibcoRVPlugin PLUGIN = new TibcoRVPlugin();

	@ClassRule
	public static final TestRule PLUGIN_STARTED = startedPlugin(PLUGIN);

	@Test
	public void capturedFieldsIncludeNestedAndDefaultValues() throws Exception {
		AbstractDatasource datasource = preparedDatasource(PLUGIN, "ghviewer.plugin.rvmsg", "<RVMSGDatasource><messageSubscriberController>"
				+ "<messageSubscriber name='shop' service='7641' network=';239.1.1.41' daemon=''><messages>"
				+ "<message name='orders' subject='ORDERS.>' useDefaultValues='true'><fields>"
				+ "<field name='qty' dataType='0'/><field name='price' dataType='1'/>"
				+ "<field name='detail.customer' dataType='4' dataTypeLength='40'/>"
				+ "<field name='urgent' dataType='8'/><field name='region' dataType='4' defaultValue='none'/>"
				+ "</fields></message></messages></messageSubscriber></messageSubscriberController></RVMSGDatasource>");
		IDatasourceSchema schema = datasource.createSchema();
		assertEquals("[rvmsgSubscriber, orders]", schema.getSubSourceIds().toString());
		List<String> counters = new ArrayList<String>();
		for (ICounter counter : schema.getCounters("orders")) {
			counters.add(counter.getId());
		}
		// detail.customer becomes the counter id detail_customer.
		assertEquals("[listensub, receivedsub, msgname, qty, price, detail_customer, urgent, region]", counters.toString());
		datasource.startupDatasource();

		// A second transport on the same service and network publishes the test's messages to the
		// subscriber.
		TibrvRvdTransport publisher = new TibrvRvdTransport("7641", ";239.1.1.41", null);
		TibrvMsg order = new TibrvMsg();
		order.setSendSubject("ORDERS.NEW");
		order.add("qty", Long.valueOf(12));
		order.add("price", Float.valueOf(2.5f));
		TibrvMsg detail = new TibrvMsg();
		detail.add("customer", "acme");
		// detail is a nested message; the dotted field name detail.customer reads customer from
		// inside it.
		order.add("detail", detail);
		order.add("urgent", Boolean.TRUE);
		publisher.send(order);

		// waitForData gives the rows received so far; row 0 is the first message.
		Message holder = ((DefaultDatasourceData) waitForData(datasource).get(0)).getMessage();
		Message subscriber = holder.get("rvmsgSubscriber").getMessageValue();
		assertEquals("shop", subscriber.get("subscriberName").getValue());
		assertEquals("7641", subscriber.get("service").getValue());
		Message captured = holder.get("orders").getMessageValue();
		assertEquals("orders", captured.get("msgname").getValue());
		assertEquals("ORDERS.NEW", captured.get("receivedsub").getValue());
		assertEquals("ORDERS.>", captured.get("listensub").getValue());
		// The Long qty comes back as an Integer and the Float price as a Double, following each
		// field's configured type.
		assertEquals(Integer.valueOf(12), captured.get("qty").getValue());
		assertEquals(Double.valueOf(2.5), captured.get("price").getValue());
		assertEquals("acme", captured.get("detail_customer").getValue());
		assertEquals(Boolean.TRUE, captured.get("urgent").getValue());
		// region was never sent, so its configured default "none" is used because the message has
		// useDefaultValues set.
		assertEquals("none", captured.get("region").getValue());
		assertTrue(holder.get("time").getValue() instanceof java.util.Date);

		// neither qty nor price is sent, and neither has a default value; a Long beyond int is true
		TibrvMsg bare = new TibrvMsg();
		bare.setSendSubject("ORDERS.NEW");
		// 1L << 32 is 4294967296, whose low 32 bits are all zero, so a cast to int would give 0.
		bare.add("urgent", Long.valueOf(1L << 32));
		publisher.send(bare);
		// Polls until a second row exists; index 1 is the bare message.
		captured = ((DefaultDatasourceData) waitFor(() -> datasource.getData().size() < 2 ? null : datasource.getData(), "the second message").get(1))
				.getMessage().get("orders").getMessageValue();
		// A field that is neither sent nor given a default value is left out of the row, so get
		// returns null even with useDefaultValues set.
		assertNull(captured.get("qty"));
		assertNull(captured.get("price"));
		assertEquals(Boolean.TRUE, captured.get("urgent").getValue());

		datasource.shutdownDatasource();
		publisher.destroy();
	}
}
