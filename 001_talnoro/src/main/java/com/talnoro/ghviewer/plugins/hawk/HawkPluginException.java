/*
 * Unchecked exception for Hawk plugin failures, with an optional cause; HawkDatasource wraps it in
 * checked exceptions.
 */
package com.talnoro.ghviewer.plugins.hawk;

public class HawkPluginException extends RuntimeException {
    
    public HawkPluginException(String message) {
        super(message);
    }
    
    public HawkPluginException(String message, Throwable throwable) {
        super(message, throwable);
    }
}
