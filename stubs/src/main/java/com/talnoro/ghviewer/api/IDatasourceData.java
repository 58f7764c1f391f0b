/** Stand-in for the host viewer's IDatasourceData: one item of data a datasource hands over with onData. */
package com.talnoro.ghviewer.api;

public interface IDatasourceData {
}
