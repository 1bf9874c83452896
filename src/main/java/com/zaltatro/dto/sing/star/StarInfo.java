/*
 * Declares an empty type with no fields or methods.
 */
package com.zaltatro.dto.sing.star;

public class StarInfo {
}
