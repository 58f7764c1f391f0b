<?xml version="1.0" encoding="UTF-8"?>
<!-- BusinessWorks error report: the errors the engine's trace reported, by activity. Input: the host's coverage XML (coverage/activity/error). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/coverage">
		<html>
			<body>
				<h1>BusinessWorks Errors</h1>
				<p>Errors: <xsl:value-of select="count(activity/error)"/></p>
				<table border="1">
					<tr><th>Process</th><th>Activity</th><th>Job</th><th>Date</th><th>Message</th></tr>
					<xsl:for-each select="activity/error">
						<tr>
							<td><xsl:value-of select="../@process"/></td>
							<td><xsl:value-of select="../@name"/></td>
							<td><xsl:value-of select="@job"/></td>
							<td><xsl:value-of select="@date"/></td>
							<td><pre><xsl:value-of select="."/></pre></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
