<?xml version="1.0" encoding="UTF-8"?>
<adapter xmlns="http://www.tibco.com/xmlns/aemeta/adapter/2002" xmlns:adb="http://www.tibco.com/xmlns/adapter/ADB/2002" xmlns:svc="http://www.tibco.com/xmlns/aemeta/services/2002" name="OrderDB">
	<metadata>
		<loadUrl>/tibco/public/class/ae/Orders</loadUrl>
	</metadata>
	<adb:activedb>
		<adb:lastDBType>Oracle</adb:lastDBType>
		<adb:vendor>Oracle</adb:vendor>
		<adb:name>ORDERS</adb:name>
		<adb:user>adb</adb:user>
		<adb:driver>tibcosoftwareinc.jdbc.oracle.OracleDriver</adb:driver>
		<adb:url>jdbc:tibcosoftwareinc:oracle://dbhost:1521;SID=ORDERS</adb:url>
		<adb:dbmsType>Oracle</adb:dbmsType>
		<adb:password>#!encrypted</adb:password>
	</adb:activedb>
	<adb:publisher name="OrderChanges" sessionReference="/OrderDB/sessions/ADBRVSession" transportType="rv">
		<adb:messageSubject>ORDERS.ADB.CHANGES</adb:messageSubject>
		<adb:classReference>/AESchemas/ae/Orders.aeschema#class.Order</adb:classReference>
	</adb:publisher>
	<adb:subscriber name="OrderInserts" sessionReference="/OrderDB/sessions/ADBJMSSession" transportType="jms">
		<adb:destination>orders.adb.inserts</adb:destination>
		<adb:deliveryMode>2</adb:deliveryMode>
		<adb:classReference>/AESchemas/ae/Orders.aeschema#class.Order</adb:classReference>
	</adb:subscriber>
	<adb:server name="OrderLookup" sessionReference="/OrderDB/sessions/ADBCMSession" transportType="rv" serverMode="serverRR">
		<adb:messageSubject>ORDERS.ADB.LOOKUP</adb:messageSubject>
		<adb:replyMessageSubject>ORDERS.ADB.LOOKUP.REPLY</adb:replyMessageSubject>
		<adb:classReference>/tibco/public/class/ae/Orders/OrderService</adb:classReference>
	</adb:server>
	<svc:sessions>
		<svc:rvSession name="ADBRVSession" service="7500" network="" daemon="tcp:7500"/>
		<svc:rvCmSession name="ADBCMSession" service="7600" daemon="tcp:7600" cmName="ORDERS.ADB"/>
		<svc:jmsSession name="ADBJMSSession" providerURL="tcp://localhost:7222" userName="adb"/>
	</svc:sessions>
	<svc:endpoints>
		<svc:producer name="ChangesProducer" session="ADBRVSession" subject="ORDERS.ADB.CHANGES"/>
		<svc:jmsConsumer name="InsertsConsumer" session="ADBJMSSession" destination="orders.adb.inserts"/>
	</svc:endpoints>
</adapter>
