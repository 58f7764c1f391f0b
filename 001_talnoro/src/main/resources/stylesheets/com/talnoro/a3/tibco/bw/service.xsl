<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns a service agent resource into the endpoint rows ServiceAgentRepoNodeParser reads: one
	"row" per endpoint of the agent, carrying the agent interface's port type and namespace, the
	endpoint's transport settings, and one "operation" per operation of the interface with its
	SOAP action, style and use. Elements are matched by local name, so any namespace is accepted.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" indent="no"/>

	<xsl:variable name="config" select="/*/*[local-name()='config']"/>
	<xsl:variable name="interface" select="$config/*[local-name()='interface']"/>

	<xsl:template match="/">
		<endpoints>
			<xsl:for-each select="$config/*[local-name()='endpoints']/*[local-name()='endpoint']">
				<row epName="{@name}" portType="{$interface/@portType}" ns="{$interface/@namespace}">
					<xsl:for-each select="*[local-name()='sharedChannel' or local-name()='httpURI' or local-name()='JMSTo' or local-name()='JMSMessageType' or local-name()='soapVersion']">
						<xsl:element name="{local-name()}">
							<xsl:value-of select="normalize-space(.)"/>
						</xsl:element>
					</xsl:for-each>
					<xsl:for-each select="$config/*[local-name()='operations']/*[local-name()='operation']">
						<operation name="{@name}">
							<soapAction><xsl:value-of select="normalize-space(*[local-name()='soapAction'])"/></soapAction>
							<operationStyle><xsl:value-of select="normalize-space(*[local-name()='style'])"/></operationStyle>
							<soapUse><xsl:value-of select="normalize-space(*[local-name()='use'])"/></soapUse>
						</operation>
					</xsl:for-each>
				</row>
			</xsl:for-each>
		</endpoints>
	</xsl:template>
</xsl:stylesheet>
