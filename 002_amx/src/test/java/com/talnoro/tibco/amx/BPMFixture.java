/*
 * JUnit rule that prepares, around each test, a temporary workspace holding one XPDL file and
 * starts an in-process BPM server with one user and one deployed process. After the test it stops
 * the server and deletes the folder. definition builds a server resource pointing at that server
 * with the user's settings, so tests reach it as a user would. The XPDL's user-task activities
 * act1 and act2 match the user tasks deployed on the server. The script activity Notify is not
 * deployed as a task.
 */
package com.talnoro.tibco.amx;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import amx.bpmenvironment.amx_bpm.BPMServer;

import com.talnoro.ghTester.project.core.Project;
import com.talnoro.utils.password.Password;

/**
 * The BPM server stand-in on a free 127.0.0.1 port, with the user clerk and the process
 * ClaimProcess (fields customer and amount; user tasks ReviewClaim and ApproveClaim), and a
 * workspace folder holding the process's XPDL.
 */
public class BPMFixture extends ExternalResource {

	/**
	 * Tests use these constants to name the process and log in, so they must match what before
	 * deploys and registers.
	 */
	public static final String PROCESS = "ClaimProcess";
	public static final String USER = "clerk";
	public static final String PASSWORD = "s3cret";

	/**
	 * This path, relative to the workspace, is also the module name given to deploy.
	 */
	private static final String MODULE = "Claims/Claims.xpdl";
	/**
	 * Two activities hold a TaskUser and one holds a TaskScript. The start event refers to the
	 * same WSDL location that deploy receives.
	 */
	private static final String XPDL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<xpdl2:Package xmlns:xpdl2=\"http://www.wfmc.org/2008/XPDL2.1\" xmlns:xpdExt=\"urn:example:xpdExt\" Id=\"claims\" Name=\"Claims\">\n"
			+ " <xpdl2:WorkflowProcesses>\n"
			+ "  <xpdl2:WorkflowProcess Id=\"p1\" Name=\"ClaimProcess\">\n"
			+ "   <xpdl2:Activities>\n"
			+ "    <xpdl2:Activity Id=\"start\" Name=\"StartEvent\"><xpdl2:Event><xpdl2:StartEvent Trigger=\"Message\"><xpdl2:TriggerResultMessage>"
			+ "<xpdl2:WebServiceOperation OperationName=\"StartEvent\"><xpdl2:Service ServiceName=\"ClaimProcess\"><xpdl2:EndPoint EndPointType=\"WSDL\">"
			+ "<xpdl2:ExternalReference location=\"ClaimServices/ClaimProcess.wsdl\"/></xpdl2:EndPoint></xpdl2:Service></xpdl2:WebServiceOperation>"
			+ "</xpdl2:TriggerResultMessage></xpdl2:StartEvent></xpdl2:Event></xpdl2:Activity>\n"
			+ "    <xpdl2:Activity Id=\"act1\" Name=\"ReviewClaim\" xpdExt:DisplayName=\"Review the claim\"><xpdl2:Implementation><xpdl2:Task><xpdl2:TaskUser/></xpdl2:Task></xpdl2:Implementation></xpdl2:Activity>\n"
			+ "    <xpdl2:Activity Id=\"auto\" Name=\"Notify\"><xpdl2:Implementation><xpdl2:Task><xpdl2:TaskScript/></xpdl2:Task></xpdl2:Implementation></xpdl2:Activity>\n"
			+ "    <xpdl2:Activity Id=\"act2\" Name=\"ApproveClaim\" xpdExt:DisplayName=\"Approve the claim\"><xpdl2:Implementation><xpdl2:Task><xpdl2:TaskUser/></xpdl2:Task></xpdl2:Implementation></xpdl2:Activity>\n"
			+ "   </xpdl2:Activities>\n"
			+ "  </xpdl2:WorkflowProcess>\n"
			+ " </xpdl2:WorkflowProcesses>\n"
			+ "</xpdl2:Package>\n";

	private final TemporaryFolder m_folder = new TemporaryFolder();
	private BPMServer m_server;
	private File m_workspace;

	@Override
	protected void before() throws Throwable {
		// The folder is a plain field rather than a rule of its own, so it is created here and
		// deleted in after.
		m_folder.create();
		m_workspace = m_folder.newFolder("workspace");
		new File(m_workspace, ".com.tibco.amx.rad").mkdir();
		File xpdl = new File(m_workspace, MODULE);
		// Creates the module's parent folder before the file is written into it.
		xpdl.getParentFile().mkdirs();
		Files.write(xpdl.toPath(), XPDL.getBytes(StandardCharsets.UTF_8));

		// Constructed with 0; definition reads the port actually used back through getPort.
		m_server = new BPMServer(0);
		m_server.addUser(USER, PASSWORD);
		BPMServer.Template template = m_server.deploy(MODULE, PROCESS, "1.0.0", "ClaimServices/ClaimProcess.wsdl");
		// The process fields are customer then amount. ReviewClaim takes both as inputs, while
		// ApproveClaim adds an input note that the process does not have.
		template.addField("customer", "String").addField("amount", "Decimal Number");
		template.addUserTask("act1", "ReviewClaim", "Review the claim").addInput("customer", "String").addInput("amount", "Decimal Number");
		template.addUserTask("act2", "ApproveClaim", "Approve the claim").addInput("amount", "Decimal Number").addInput("note", "String");
	}

	@Override
	protected void after() {
		// The server is stopped before the folder it was given is deleted.
		m_server.stop();
		m_folder.delete();
	}

	public File getWorkspace() {
		return m_workspace;
	}

	/** A server resource of the project pointing at the stand-in, as the user would set it up. */
	public AMXBPMServerDefinition definition(Project project) {
		// A new resource on each call, filled with the host, the server's current port, the test
		// user, the password and the workspace path.
		AMXBPMServerDefinition definition = new AMXBPMServerDefinition(project);
		AMXBPMServerProperties properties = definition.getProperties();
		properties.setHost("127.0.0.1");
		properties.setPort(String.valueOf(m_server.getPort()));
		properties.setUsername(USER);
		Password password = new Password();
		password.setPassword(PASSWORD);
		properties.setPassword(password);
		properties.setWorkspaceRoot(m_workspace.getPath());
		return definition;
	}
}
