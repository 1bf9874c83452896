/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.zaltatro.dto.sing.opus;

public class ForwardData {
}
