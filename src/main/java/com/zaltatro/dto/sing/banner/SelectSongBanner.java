/*
 * An empty class with no fields or methods, so its instances hold no data.
 */
package com.zaltatro.dto.sing.banner;

public class SelectSongBanner {
}
