/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.zaltatro.dto.sing.audition;

public class SuccessStatusResponse {
}
