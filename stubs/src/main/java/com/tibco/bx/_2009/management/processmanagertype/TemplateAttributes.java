package com.tibco.bx._2009.management.processmanagertype;

/** Stand-in for the BPM process manager's template attribute map of an instance query; the callers send it empty. */
public class TemplateAttributes {
}
