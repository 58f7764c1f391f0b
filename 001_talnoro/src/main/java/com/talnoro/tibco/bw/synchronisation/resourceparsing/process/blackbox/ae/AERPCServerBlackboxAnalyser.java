/*
 * Handles AE RPC server activities exactly as the subscriber analyser does.
 */
package com.talnoro.tibco.bw.synchronisation.resourceparsing.process.blackbox.ae;

public class AERPCServerBlackboxAnalyser extends AESubscriberBlackboxAnalyser {
    
}
