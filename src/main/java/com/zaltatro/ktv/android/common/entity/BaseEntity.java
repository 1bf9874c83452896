package com.zaltatro.ktv.android.common.entity;

import java.io.Serializable;

/**
 * Base of the module's small data holders: serializable, so they can travel in a Bundle.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
