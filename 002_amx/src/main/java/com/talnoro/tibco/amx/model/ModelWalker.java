package com.talnoro.tibco.amx.model;

import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.Definitions;
import com.talnoro.schema.Root;
import com.talnoro.schema.Roots;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaElementFactory;

import java.util.Collection;

/**
 * Turns a system definition into a schema. Each process gets one definition and one root. Each
 * task gets a step definition, a meta definition and a root.
 */
public class ModelWalker {

    public Schema walk(SystemDefinition sysDefn) {

	Schema schema = SchemaElementFactory.createSchema();
	Definitions definitions = schema.getDefinitions();
	Roots roots = schema.getRoots();

	// Common system fields
	Definition systemFields = SchemaElementFactory.createDefinition();
	systemFields.setName("systemFields");
	systemFields.setID("systemFields");
	systemFields.setNameFixed(true);
	walkFields(sysDefn.getFields(), systemFields);
	definitions.addChild(systemFields);

	// Each XPDL 'Process' has the fields for the header
	// Each element in that header is a child element in the 'procedure' object.
	for (ProcessDefinition pd : sysDefn.getProcesses()) {
	    Definition proc = SchemaElementFactory.createDefinition();

	    // Procedure IDs come from the process name alone, so two processes with the same name get
	    // the same ID.
	    String procedureId = "procedure." + pd.getName();

	    // get the fields
	    walkFields(pd.getFields(), proc);

	    // walk the tasks: each gets a step reference in the procedure,
	    // a meta definition and a root of its own
	    walkTasks(pd.getTasks(), proc, roots, definitions);

	    proc.setID(procedureId);
	    proc.setName(pd.getName());
	    proc.setMetaType(pd.getMetaType());
	    proc.setNameFixed(true);
	    definitions.addChild(proc);

	    // create root entry for it
	    Root root = SchemaElementFactory.createRoot(procedureId);
	    root.setName(pd.getName());
	    roots.addChild(root);

	}

	return schema;
    }

    /**
     * Each field becomes a child that must occur exactly once, with ID "#" plus its type; type
     * String gives "#String". The child count bounds are set to the number of fields.
     */
    private void walkFields(Collection<Field> fields, Definition definition) {
	// each field is an AssocDef entry within the definition
	for (Field field : fields) {

	    AssocDef assoc = SchemaElementFactory.createAssocDef();

	    assoc.setName(field.getName());
	    assoc.setNameFixed(true);
	    assoc.setID("#" + field.getType());
	    assoc.setIDFixed(true);
	    assoc.setMetaType(field.getType());
	    assoc.setMinOccurs(1);
	    assoc.setMaxOccurs(1);

	    definition.addChild(assoc);
	}

	definition.setMinChild(fields.size());
	definition.setMaxChild(fields.size());
    }

    private void walkTasks(Collection<Task> tasks, Definition proc,
	    Roots roots, Definitions definitions) {
	for (Task task : tasks) {

	    Definition step = SchemaElementFactory.createDefinition();
	    // Step IDs use only the task id and not the process, so the same task id in two processes
	    // gives the same ID.
	    String stepId = "step." + task.getId();

	    walkFields(task.getFields(), step);

	    step.setName(task.getName());
	    step.setID(stepId);
	    step.setNameFixed(true);
	    step.setMetaType(task.getMetaType());

	    AssocDef metaElt = SchemaElementFactory.createAssocDef();
	    // This ID matches the meta definition built below, which links the step to its meta data.
	    metaElt.setID("meta." + stepId);
	    metaElt.setIDFixed(true);
	    metaElt.setName(stepId);
	    metaElt.setNameFixed(true);
	    metaElt.setMinOccurs(0);
	    metaElt.setMaxOccurs(0);
	    metaElt.setMetaType(task.getType());
	    step.addChild(metaElt);

	    // This creates the meta data entry
	    Definition meta = SchemaElementFactory.createDefinition();
	    meta.setID("meta." + stepId);
	    meta.setMaxChild(2);
	    meta.setMinChild(1);
	    meta.setName("meta." + task.getName());
	    meta.setNameFixed(true);

	    // add a child which is the short description
	    AssocDef textDesc = SchemaElementFactory.createAssocDef();
	    // The short description is stored as the name of a String element.
	    textDesc.setID("#String");
	    textDesc.setMetaType("short description of this step");
	    textDesc.setName(task.getDescription());
	    textDesc.setNameFixed(true);

	    meta.addChild(textDesc);

	    definitions.addChild(meta);

	    // The procedure refers to each step by its step ID.
	    AssocDef stepElt = SchemaElementFactory.createAssocDef();
	    stepElt.setID(stepId);
	    stepElt.setIDFixed(true);
	    stepElt.setName(stepId);
	    stepElt.setNameFixed(true);
	    stepElt.setMinOccurs(0);
	    stepElt.setMaxOccurs(0);

	    proc.addChild(stepElt);

	    definitions.addChild(step);

	    // create root entry for it
	    Root root = SchemaElementFactory.createRoot(stepId);
	    root.setName(task.getName());
	    roots.addChild(root);
	}
    }
}
