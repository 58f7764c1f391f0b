/*
 * Schema source for a BPM server. It builds its Schema by walking the SystemDefinition returned by
 * the AMXAPIServices connection, which must be set with setAMXServices before a refresh, as
 * AMXBPMSchemaManager does. The static createBPMModel turns a schema's definitions into a BPM node
 * model of users, groups and procedures with steps. Users and groups are recognised by ID prefixes
 * and procedures by the meta type "Case". The constants name the parts of those dotted definition
 * IDs, such as "identity.single." and "step.".
 */
package com.talnoro.tibco.amx.schema;

import com.talnoro.a3.messagetype.MessageType;
import com.talnoro.ghTester.bpm.model.BPMFactory;
import com.talnoro.ghTester.bpm.model.BPMGroup;
import com.talnoro.ghTester.bpm.model.BPMNodeModel;
import com.talnoro.ghTester.bpm.model.BPMProcedure;
import com.talnoro.ghTester.bpm.model.BPMStep;
import com.talnoro.ghTester.bpm.model.BPMUser;
import com.talnoro.schema.AbstractSchemaSource;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaType;
import com.talnoro.schema.SchemaWarningHandler;
import com.talnoro.tibco.amx.model.ModelWalker;
import com.talnoro.tibco.amx.model.SystemDefinition;
import com.talnoro.tibco.amx.services.AMXAPIServices;

import java.util.logging.Logger;

/**
 * Implementation of schema source for Tibco AMX BPM server.
 */
public class AMXBPMSchemaSource extends AbstractSchemaSource {
	
	/**
	 * Joined with dots, these form ID prefixes; for example IDENTITY_PREFIX, then
	 * IDENTITY_SINGLE_USER_ACCESS, then a dot give the "identity.single." prefix matched in
	 * createBPMModel.
	 */
	public static final String IDENTITY_PREFIX = "identity";
	public static final String IDENTITY_SINGLE_USER_ACCESS = "single";
	public static final String IDENTITY_GROUP_ACCESS = "group";
	public static final String IDENTITY_USER_ROLE = "role";
	public static final String IDENTITY_USER_ROLE_SYSTEM_ADMIN = "sysadmin";
	public static final String IDENTITY_USER_ROLE_CASE_ADMIN = "caseadmin";
	public static final String IDENTITY_USER_ATTRIBUTE = "attribute";
	
	public static final String PROCEDURE_PREFIX = "procedure";
	public static final String STEP_PREFIX = "step";
	public static final String META_INFO = "meta";
	
	public static final String QUEUES_DEFINITION_NAME = "queues";
	public static final String CDQP = "CDQP";
	
	public static final String SYSTEM_FIELDS_DEFINITION_NAME = "systemFields";

	
	/**
	 * AMX connection.
	 */
	private AMXAPIServices amxServices;

	/**
	 * Sole constructor.
	 * 
	 * @param id
	 *            id for the schema source
	 */
	public AMXBPMSchemaSource(String id) {
		super(id);
	}

	/**
	 * Returns the supplied meta information, stripped of any superfluous package names that aren't
	 * useful to display. java.lang.String -> String, for instance.
	 * 
	 * @param metaInfo
	 *            some meta information
	 * @return the stripped meta information
	 */
	public String convertMetaType(String metaInfo) {
		// The whole string must match, and the character after the prefix must be uppercase.
		// "java.lang.String" becomes "String", while "java.lang.reflect.Method" and
		// "java.util.Date" are returned unchanged.
		if (metaInfo.matches("java\\.lang\\.[A-Z].*")) {
			return metaInfo.substring("java.lang.".length());
		}
		return metaInfo;
	}

	@Override
	public final SchemaType getType() {
		// Builds a new SchemaType from the current ID and display name on each call, so a rename
		// through setDisplayName shows up here.
		return new SchemaType(getID(), getDisplayName());
	}

	@Override
	protected Schema refreshSchema(SchemaWarningHandler warningHandler) throws Exception {
		// Requires setAMXServices to have been called first; otherwise amxServices is null here.
		SystemDefinition sysDef = amxServices.getSystem();
		Schema schema = new ModelWalker().walk(sysDef);
		// Naming the schema after the source ID lets createBPMModel build message types that refer
		// back to this source through schema.getName().
		schema.setName(getID());
		return schema;
	}

	/**
	 * Walks the top-level definitions once, and each one is tested separately against the user,
	 * group and procedure rules. A null schema produces a warning and a null return, so callers
	 * must handle null.
	 */
	public static BPMNodeModel createBPMModel(final Schema schema) {
		if (schema != null) {
			BPMNodeModel nodeModel = BPMFactory.getInstance().makeNodeModel();
			for (Definition definition : schema.getDefinitions().getChildrenRO()) {
				// find any users
				if (definition.getName() != null && definition.getID().startsWith("identity.single.")) {
					BPMUser user = BPMFactory.getInstance().makeUser(definition.getName());
					AssocDef groupAssocDef = definition.getChildByMetaInfo("group");
					if (groupAssocDef != null) {
						for (String group : groupAssocDef.getName().split(",")) {
							user.addGroup(BPMFactory.getInstance().makeGroup(group.trim()));	
						}
					}
					nodeModel.addUser(user);
				}
				// find any groups
				if (definition.getName() != null && definition.getID().startsWith("identity.group.")) {
					BPMGroup group = BPMFactory.getInstance().makeGroup(definition.getName());
					// Each child of a group definition is read as a user name and becomes a new
					// BPMUser added to the group.
					for (AssocDef userAssocDef : definition.getChildrenRO()) {
						BPMUser user = BPMFactory.getInstance().makeUser(userAssocDef.getName());
						group.addUser(user);
					}
					nodeModel.addGroup(group);
				}
				
				// find any procedures
				if (definition.getName() != null && definition.getMetaType() != null && definition.getMetaType().equals("Case")) {
					BPMProcedure procedure = BPMFactory.getInstance().makeProcedure(definition.getName(), 
							BPMFactory.getInstance().makeMessageType(schema.getName(), definition.getID()));
					nodeModel.addProcedure(procedure);
					
					// find any active steps
					for (AssocDef childAssocDef : definition.getChildrenRO()) {
						// Only children whose ID starts with "step." are treated as step
						// references, and a step whose referenced definition is missing is
						// skipped.
						if (childAssocDef.getID() != null && childAssocDef.getID().startsWith("step.")) {
							Definition stepDefinition = childAssocDef.getReferencedDefinition();
							if (stepDefinition != null) {
								// Expects a top-level "meta." definition for each step, with a
								// "#String" child whose name becomes the second argument of
								// makeStep.
								Definition metaDefinition = (Definition) (Object) schema.getDefinitions().getChild("meta." + stepDefinition.getID());
								
								// the same message type serves as both input and output of the step
								MessageType messageType = BPMFactory.getInstance().makeMessageType(schema.getName(), stepDefinition.getID());
								BPMStep step = BPMFactory.getInstance().makeStep(
										stepDefinition.getName(), metaDefinition.getChild("#String").getName(), messageType, messageType);
								procedure.addStep(step);
							}
						}
					}
				}
			}
			
			return nodeModel;
		} else {
			Logger.getLogger(AMXBPMSchemaSource.class.getName()).warning("No schema provided to build model from.");
			return null;
		}
	}
	
	
	/**
	 * AMXBPMSchemaManager calls this on every add and change, replacing the previous connection.
	 */
	public void setAMXServices(AMXAPIServices amxAPIServices) {
		this.amxServices = amxAPIServices;
	}
}
