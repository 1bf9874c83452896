/*
 * An empty class with no fields or methods, so its instances hold no data.
 */
package com.zaltatro.dto.sing.gift;

public class GiftPlayer {
}
