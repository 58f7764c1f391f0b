<?xml version="1.0" encoding="UTF-8"?>
<!--
	The "AE Message" schema of the AE JMS message type, for messages whose classes come from no
	repository: a root for each kind of AE message (a class instance, an operation request, an
	operation reply), each holding named fields of any AE type. The meta types start with "#",
	which the schema source strips.
-->
<schema name="AE Message">
	<definition id="class" name="class" metaType="#class" minChild="0" maxChild="-1">
		<child id="#/tibco/public/scalar/ae/any" name="" metaType="#/tibco/public/scalar/ae/any" minOccurs="0" maxOccurs="-1"/>
	</definition>
	<definition id="operationRequest" name="operationRequest" metaType="#operationRequest" minChild="0" maxChild="-1">
		<child id="#/tibco/public/scalar/ae/any" name="" metaType="#/tibco/public/scalar/ae/any" minOccurs="0" maxOccurs="-1"/>
	</definition>
	<definition id="operationReply" name="operationReply" metaType="#operationReply" minChild="0" maxChild="-1">
		<child id="#/tibco/public/scalar/ae/any" name="" metaType="#/tibco/public/scalar/ae/any" minOccurs="0" maxOccurs="-1"/>
	</definition>
	<root id="class" name="class"/>
	<root id="operationRequest" name="operationRequest"/>
	<root id="operationReply" name="operationReply"/>
</schema>
