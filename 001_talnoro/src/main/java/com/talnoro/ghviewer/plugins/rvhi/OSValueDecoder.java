package com.talnoro.ghviewer.plugins.rvhi;

import com.talnoro.tibco.nls.GHMessages;

/**
 * Result is "type (os)", e.g. 129 gives "rvrd (unix)" and 6500 gives "rvrd (NT)".
 */
public class OSValueDecoder {
	
	/**
	 * 
	 * @param osVal the OS value returned by RVD
	 * @return String that can be displayed to the user that corresponds to the integer value returned by RVD.
	 */
	public static String decodeOSValue(int osVal){
		String os = "unix"; //$NON-NLS-1$
		String dt = "rvd"; //$NON-NLS-1$
		
	
		if (osVal == 1) {//what could this be ??
			
		}
		else if (osVal == 2) {//what could this be ??
			os = "NT"; //$NON-NLS-1$
		}
		else if (osVal == -31768) {//what could this be ??
			os = "flavrd"; //$NON-NLS-1$
		}
		else if (osVal < 5000) {
			if (osVal == 129) {
				dt = "rvrd"; //$NON-NLS-1$
			}
			else {
				if (osVal == 130) {
					dt = "rvrd"; //$NON-NLS-1$
					os = "NT"; //$NON-NLS-1$
				}
				else {
					os = GHMessages.OSValueDecoder_unknown1;
					dt = String.valueOf(osVal);
				}
			}
		}
		else { 
			if (osVal >= 6000) {
				os="NT"; //$NON-NLS-1$
			}
			// From 5000 up, the remainder mod 1000 picks the type and 6000 or more means NT. An
			// unmatched remainder shows the raw number.
			int t = osVal % 1000;
			if (t==400) {
				dt="rvsnrd"; //$NON-NLS-1$
			} else if (t==500) {
				dt="rvrd"; //$NON-NLS-1$
			} else if (t==1 || t==2) {
			
			} else {
				os = GHMessages.OSValueDecoder_unknown2;
				dt = String.valueOf(osVal);
			}
		}		
		
		return new StringBuilder(dt).append(" (").append(os).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	}
}
