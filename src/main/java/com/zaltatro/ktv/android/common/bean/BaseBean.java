package com.zaltatro.ktv.android.common.bean;

import java.io.Serializable;

/**
 * Base of the module's small data beans that are posted as events or kept in bundles.
 */
public class BaseBean implements Serializable {
}
