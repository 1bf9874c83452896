/*
 * Holds a single name string, exposed only through its getter.
 */
package com.zaltatro.dto.sing.audition;

public class OrgSearchItem {
	private String name;

	public String getName() {
		return name;
	}
}
