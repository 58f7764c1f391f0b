<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns the "generic" export of an AE repository (dir and object elements) into a schema file.
	Each object below /tibco/public/class, /tibco/public/sequence or /tibco/public/union is a class
	description: "attribute" and "operation" entries of a class, the "type" of a sequence, the
	"member" entries of a union, each value given as a child element or an attribute.
	- A class gives a definition (id: its path) with a child per attribute, and a root. Each of its
	  operations gives the definitions and roots PATH/OP/request (a child per parameter) and
	  PATH/OP/reply (^returnValue^ unless void, and ^NAME^ per exception).
	- A sequence gives a definition with one repeated child (name ""), a union one with a child per
	  member, of which one is set.
	A child's metaType is the full name of its class; its id is that name too, with "#" in front
	when the class is a scalar (/tibco/public/scalar/...).
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/">
		<schema name="{/repository/instanceInfo/instanceInfoProperty[@name='displayName']/@value}">
			<xsl:apply-templates select="//object" mode="definition"/>
			<xsl:apply-templates select="//object" mode="root"/>
		</schema>
	</xsl:template>

	<!-- the path of an object, e.g. /tibco/public/class/ae/Orders/Order -->
	<xsl:template match="*" mode="path">
		<xsl:for-each select="ancestor-or-self::dir | ancestor-or-self::object">
			<xsl:value-of select="concat('/', @name)"/>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="*" mode="definition">
		<xsl:variable name="path"><xsl:apply-templates select="." mode="path"/></xsl:variable>
		<xsl:variable name="data" select="*[1]"/>
		<xsl:choose>
			<xsl:when test="starts-with($path, '/tibco/public/class/')">
				<definition id="{$path}" name="{@name}" metaType="class" minChild="0" maxChild="{count($data/*[local-name()='attribute'])}">
					<xsl:for-each select="$data/*[local-name()='attribute']">
						<xsl:call-template name="child">
							<xsl:with-param name="max" select="1"/>
						</xsl:call-template>
					</xsl:for-each>
				</definition>
				<xsl:for-each select="$data/*[local-name()='operation']">
					<xsl:variable name="op"><xsl:call-template name="value"><xsl:with-param name="key" select="'name'"/></xsl:call-template></xsl:variable>
					<definition id="{$path}/{$op}/request" name="request" metaType="operationRequest" minChild="0" maxChild="{count(*[local-name()='parameter'])}">
						<xsl:for-each select="*[local-name()='parameter']">
							<xsl:call-template name="child">
								<xsl:with-param name="max" select="1"/>
							</xsl:call-template>
						</xsl:for-each>
					</definition>
					<definition id="{$path}/{$op}/reply" name="reply" metaType="operationReply" minChild="0" maxChild="-1">
						<xsl:for-each select="*[local-name()='return']">
							<xsl:call-template name="child">
								<xsl:with-param name="name" select="'^returnValue^'"/>
								<xsl:with-param name="max" select="1"/>
							</xsl:call-template>
						</xsl:for-each>
						<xsl:for-each select="*[local-name()='exception']">
							<xsl:call-template name="child">
								<xsl:with-param name="name"><xsl:text>^</xsl:text><xsl:call-template name="value"><xsl:with-param name="key" select="'name'"/></xsl:call-template><xsl:text>^</xsl:text></xsl:with-param>
								<xsl:with-param name="max" select="1"/>
							</xsl:call-template>
						</xsl:for-each>
					</definition>
				</xsl:for-each>
			</xsl:when>
			<xsl:when test="starts-with($path, '/tibco/public/sequence/')">
				<definition id="{$path}" name="{@name}" metaType="sequence" minChild="0" maxChild="-1">
					<xsl:for-each select="$data">
						<xsl:call-template name="child">
							<xsl:with-param name="name" select="''"/>
							<xsl:with-param name="max" select="-1"/>
						</xsl:call-template>
					</xsl:for-each>
				</definition>
			</xsl:when>
			<xsl:when test="starts-with($path, '/tibco/public/union/')">
				<definition id="{$path}" name="{@name}" metaType="union" minChild="1" maxChild="1">
					<xsl:for-each select="$data/*[local-name()='member']">
						<xsl:call-template name="child">
							<xsl:with-param name="max" select="1"/>
						</xsl:call-template>
					</xsl:for-each>
				</definition>
			</xsl:when>
		</xsl:choose>
	</xsl:template>

	<xsl:template match="*" mode="root">
		<xsl:variable name="path"><xsl:apply-templates select="." mode="path"/></xsl:variable>
		<xsl:if test="starts-with($path, '/tibco/public/class/')">
			<root id="{$path}" name="{$path}"/>
			<xsl:for-each select="*[1]/*[local-name()='operation']">
				<xsl:variable name="op"><xsl:call-template name="value"><xsl:with-param name="key" select="'name'"/></xsl:call-template></xsl:variable>
				<root id="{$path}/{$op}/request" name="{$path}/{$op}/request"/>
				<root id="{$path}/{$op}/reply" name="{$path}/{$op}/reply"/>
			</xsl:for-each>
		</xsl:if>
	</xsl:template>

	<!-- a child of the entry in context: its name (unless given) and type -->
	<xsl:template name="child">
		<xsl:param name="name"><xsl:call-template name="value"><xsl:with-param name="key" select="'name'"/></xsl:call-template></xsl:param>
		<xsl:param name="max"/>
		<xsl:variable name="type"><xsl:call-template name="value"><xsl:with-param name="key" select="'type'"/></xsl:call-template></xsl:variable>
		<child name="{$name}" metaType="{$type}" minOccurs="0" maxOccurs="{$max}">
			<xsl:attribute name="id">
				<xsl:if test="starts-with($type, '/tibco/public/scalar/')">#</xsl:if>
				<xsl:value-of select="$type"/>
			</xsl:attribute>
		</child>
	</xsl:template>

	<!-- the entry's value of key, from an attribute or a child element -->
	<xsl:template name="value">
		<xsl:param name="key"/>
		<xsl:value-of select="normalize-space((@*[local-name()=$key] | *[local-name()=$key])[1])"/>
	</xsl:template>
</xsl:stylesheet>
