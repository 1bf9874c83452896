/*
 * Declares the key/value storage calls as abstract methods for a subclass to implement. A value is
 * addressed either by its int row id or by the pair of key type and key.
 */
package com.zaltatro.ktv.base;

import com.zaltatro.ktv.framework.common.entity.KeyValue;
import java.util.List;

/**
 * What the host sees of the module's KeyValueDao (handed out by KtvTargetManager).
 */
public abstract class KeyValueDao2 {

	public abstract List<KeyValue> queryByKeyType(String keyType);

	public abstract KeyValue queryByKeyTypeAndKey(String keyType, String key);

	public abstract long insert(KeyValue keyValue);

	/**
	 * This call and the next return nothing, so unlike update they give the caller no result.
	 */
	public abstract void updateValue(int id, String value);

	public abstract void updateValueByKeyTypeAndKey(String keyType, String key, String value);

	public abstract int update(KeyValue keyValue);

	public abstract int delete(int id);

	public abstract int deleteByKeyTypeAndKey(String keyType, String key);
}
