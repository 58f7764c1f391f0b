<?xml version="1.0" encoding="UTF-8"?>
<!-- BusinessWorks coverage report: which activities of the project's processes ran, out of all the project has. Input: the host's coverage XML (coverage/activity). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/coverage">
		<html>
			<body>
				<h1>BusinessWorks Coverage</h1>
				<p>Activities covered: <xsl:value-of select="count(activity[@ok + @error &gt; 0])"/> of <xsl:value-of select="count(activity)"/></p>
				<table border="1">
					<tr><th>Process</th><th>Activity</th><th>Expected</th><th>OK</th><th>Error</th><th>Covered</th></tr>
					<xsl:for-each select="activity">
						<tr>
							<td><xsl:value-of select="@process"/></td>
							<td><xsl:value-of select="@name"/></td>
							<td><xsl:value-of select="@expected"/></td>
							<td><xsl:value-of select="@ok"/></td>
							<td><xsl:value-of select="@error"/></td>
							<td><xsl:choose><xsl:when test="@ok + @error &gt; 0">yes</xsl:when><xsl:otherwise>no</xsl:otherwise></xsl:choose></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
