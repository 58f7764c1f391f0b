/*
 * Username and password pair that Prompt.getInput hands back after a login dialog.
 */
package com.talnoro.ghviewer.plugins.rvrd.gui;

public interface IAuthentication
{
    String getUsername();
    String getPassword();
}
