<?xml version="1.0" encoding="UTF-8"?>
<!-- BusinessWorks performance report: how long the activities that ran took. Input: the host's coverage XML (coverage/activity). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/coverage">
		<html>
			<body>
				<h1>BusinessWorks Performance</h1>
				<table border="1">
					<tr><th>Process</th><th>Activity</th><th>Runs</th><th>Min (ms)</th><th>Average (ms)</th><th>Max (ms)</th></tr>
					<xsl:for-each select="activity[@ok + @error &gt; 0]">
						<tr>
							<td><xsl:value-of select="@process"/></td>
							<td><xsl:value-of select="@name"/></td>
							<td><xsl:value-of select="@ok + @error"/></td>
							<td><xsl:value-of select="@minMs"/></td>
							<td><xsl:value-of select="round(@totalMs div (@ok + @error))"/></td>
							<td><xsl:value-of select="@maxMs"/></td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
