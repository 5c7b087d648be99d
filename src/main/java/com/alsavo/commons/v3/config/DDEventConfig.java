package com.alsavo.commons.v3.config;

import java.io.Serializable;

/**
 * What a tap on a view opens (__event__): a default uri and per-model optional uris.
 */
public class DDEventConfig implements Serializable {

	public String defaultUri;
	public DDOptionalUri optionalUri;
}
