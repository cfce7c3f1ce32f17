package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

/**
 * Common type of the document specs handed to the document exporters and updaters.
 */
public interface DocumentSpec extends IExportable{

}
