package com.zaltatro.ktv.android.common.base;

import java.io.Serializable;

/**
 * Base of the module's event and state holders: serializable, so they can travel in a Bundle.
 */
public class KtvBaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
}
