package com.talnoro.ghTester.results.ui;

import java.awt.BorderLayout;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import com.talnoro.ghTester.gui.workspace.GHTesterWorkspace;
import com.talnoro.ghTester.results.model.CoveragePersister;

/**
 * Stand-in for the host tool's coverage report view: a panel that shows, as HTML, the coverage
 * results of its report type stored in the workspace project's database (CoveragePersister's XML)
 * transformed by its stylesheet, a class-path resource of the subclass's by the file name given.
 */
@SuppressWarnings("serial")
public abstract class XSLTCoverageReportPanel extends JPanel implements ReportView {

	private final GHTesterWorkspace m_workspace;
	private final String m_xslFileName;
	private final JEditorPane m_report = new JEditorPane("text/html", "");
	private String m_reportText;

	public XSLTCoverageReportPanel(GHTesterWorkspace workspace, String xslFileName) {
		super(new BorderLayout());
		m_workspace = workspace;
		m_xslFileName = xslFileName;
		m_report.setEditable(false);
		add(new JScrollPane(m_report), BorderLayout.CENTER);
	}

	/** The report type whose results the view shows (CoveragePersister's type). */
	protected abstract String getCoverageReportType();

	@Override
	public void showResults(String parentID) throws Exception {
		URL xsl = getClass().getResource("/" + m_xslFileName);
		if (xsl == null) {
			throw new FileNotFoundException(m_xslFileName);
		}
		String xml = CoveragePersister.readResults(m_workspace.getProject().getDbConnectionPool(), getCoverageReportType(), parentID);
		Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl.toString()));
		StringWriter html = new StringWriter();
		transformer.transform(new StreamSource(new StringReader(xml)), new StreamResult(html));
		m_reportText = html.toString();
		m_report.setText(m_reportText);
	}

	/** The HTML last shown, or null. */
	public String getReportText() {
		return m_reportText;
	}
}
