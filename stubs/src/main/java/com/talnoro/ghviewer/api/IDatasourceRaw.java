/** Stand-in for the host viewer's IDatasourceRaw: raw data a datasource's own sources hand to its IDatasourceListener before it becomes rows. */
package com.talnoro.ghviewer.api;

public interface IDatasourceRaw {
}
