/*
 * Declares no fields or methods, so its instances carry no data of their own.
 */
package com.zaltatro.dto.sing.player;

public class DistanceInfo {
}
