/*
 * Plain mutable row of the key-value table. It holds an int id plus key, keyType and value
 * Strings, all stored as given with no checks.
 */
package com.zaltatro.ktv.framework.common.entity;

/**
 * One row of the key-value table.
 */
public class KeyValue {
	private int id;
	private String key;
	private String keyType;
	private String value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
