/*
 * Integer codes for visibility: 0 marks an item private and 1 marks it public.
 */
package com.zaltatro.dto.sing.scommon;

public interface SecretType {
	int PRIVATE = 0;
	int PUBLIC = 1;
}
