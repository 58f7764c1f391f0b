package com.talnoro.a3.smartSockets;

import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.ghTester.gui.EditableResource;
import com.talnoro.ghTester.network.model.EditableResourcePhysicalHostTranslator;
import com.smartsockets.LinkFactory;
import com.smartsockets.Tut;

import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

public class SSPhysicalHostTranslator implements EditableResourcePhysicalHostTranslator
{
	@Override
	public String getHost(EditableResource editableResource)
	{
		// Only accepts an SSTransportEditableResourceTemplate. Its state is saved into a fresh
		// config so SSConfig can read it.
		SSTransportEditableResourceTemplate transport = (SSTransportEditableResourceTemplate)editableResource;
		Config config = new SimpleXMLConfig();
		transport.saveTransportState(config);
		
		SSConfig ssConfig = new SSConfig(config);
		// Type 0 derives the host from the server name and type 1 returns the LCN string
		// unchanged. Any other value falls back to localhost.
		if (ssConfig.getConnectionType() == 0)
		{
			String name = ssConfig.getServerName();
			if(StringUtils.isEmpty(name))
			{
				return "localhost"; //$NON-NLS-1$
			}
			
			return getHostFromServerName(name);
		}
		else if (ssConfig.getConnectionType() == 1)
		{
			String cs = ssConfig.getLCNString();
			if (StringUtils.isEmpty(cs))
			{
				return "unknown"; //$NON-NLS-1$
			}
			
			return cs;
		}
		
		return "localhost"; //$NON-NLS-1$
	}

	/**
	 * Input is lowercased and trimmed, so the result is lowercase unless it comes from
	 * Tut.getNode(). Example: 'START_NEVER:tcp:HostA:5101' becomes 'tcp:hosta:5101', which has
	 * three tokens and host 'hosta'. With two tokens, null is returned when the protocol has no
	 * default address. A name with no tokens returns localhost.
	 */
	String getHostFromServerName(String serverName)
	{
		final String hostName;
    	serverName = serverName.toLowerCase().trim();
    	
    	//Strip off any start_* prefix
    	if (serverName.startsWith("start_always") //$NON-NLS-1$
		    	|| serverName.startsWith("start_on_demand") //$NON-NLS-1$
		    	|| serverName.startsWith("start_never")){ //$NON-NLS-1$
    		// Only the text up to and including the first colon is removed.
    		int i = serverName.indexOf(":");             //$NON-NLS-1$
    		if (i != -1) {
    			serverName = serverName.substring(i + 1);
    		}
    	}
    	
    	StringTokenizer stringtokenizer = new StringTokenizer(serverName, ":"); //$NON-NLS-1$
        String port = null;
        switch(stringtokenizer.countTokens())
        {
        case 0:
            return "localhost"; //$NON-NLS-1$

        case 1:
            String defaultProtocol = "tcp"; //$NON-NLS-1$
            hostName = serverName;
            LinkFactory.getDefaultAddress("tcp"); //$NON-NLS-1$
            break;

        case 2:
            String protocol = stringtokenizer.nextToken();
            hostName = stringtokenizer.nextToken();
            port = LinkFactory.getDefaultAddress(protocol);
            if(port == null)
            {
                return null;
            }
            break;

        default:
            protocol = stringtokenizer.nextToken();
            hostName = stringtokenizer.nextToken();
            port = stringtokenizer.nextToken();
            break;
        }
            
        String physicalHost = hostName;
        if (hostName.equals("_node")) //$NON-NLS-1$
		{
			physicalHost = Tut.getNode();
		}
		
        return physicalHost;
	}


}
