/*
 * Builds image addresses from server paths through toUrl, and also builds the opus listen page and
 * appends query parameters. The many one-argument methods differ only in the size they pass to
 * toUrl, small or large, and the opus-id forms all lead to opusListenUrl. KtvUrlConfig.serverHost
 * is read on each call, so a changed host applies to the next address built.
 */
package com.zaltatro.ktv.android.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;

/**
 * Turns the image paths and ids the server sends into addresses. A full http(s) address is kept;
 * a path is put on the module's server ({@link KtvUrlConfig#serverHost}); a "{size}" mark in it
 * becomes the size the picture is shown at. Null or empty gives "".
 */
public class ImageUrlUtils {

	/**
	 * Every occurrence of the mark is replaced before the address is classified.
	 */
	public static final String SIZE_MARK = "{size}";
	/** Sizes for small pictures (avatars, thumbnails) and for large ones. */
	public static final int SIZE_SMALL = 150;
	public static final int SIZE_LARGE = 480;

	/** The address of an image path, with the given size put in place of "{size}". */
	public static String toUrl(String path, int size) {
		// Null and empty give "" at once, but a string of spaces does not: it trims to "" and then
		// becomes the host followed by a slash.
		if (TextUtils.isEmpty(path)) {
			return "";
		}
		String url = path.trim();
		if (url.contains(SIZE_MARK)) {
			// The size is put in before the scheme checks, so a full web address that carries the
			// mark gets the size as well.
			url = url.replace(SIZE_MARK, String.valueOf(size));
		}
		// Web, file, content and /storage addresses come back as they are, so a local file path is
		// never put on the server host.
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
				|| url.startsWith("/storage") || url.startsWith("content://")) {
			return url;
		}
		// A scheme-relative address gets http: in front.
		if (url.startsWith("//")) {
			return "http:" + url;
		}
		// A null host leaves the path on its own; for example, "a.jpg" becomes "/a.jpg".
		String host = KtvUrlConfig.serverHost == null ? "" : KtvUrlConfig.serverHost;
		// Trailing slashes are trimmed so that exactly one slash joins host and path: with a host
		// ending in "/", both "/a.jpg" and "a.jpg" give the host plus "/a.jpg".
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		return url.startsWith("/") ? host + url : host + "/" + url;
	}

	/** The page where an opus is listened to, with the share channel it was sent through. */
	public static String opusListenUrl(long opusId, int channel) {
		// The id and channel are written as decimal numbers after AppConstants.WEB_HOST.
		return AppConstants.WEB_HOST + "/web/cdn/opus/listen?opusId=" + opusId + "&channel=" + channel;
	}

	/** Adds a query parameter to an address. */
	public static String appendParam(String url, String name, String value) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		// The name and value are appended as given, with ? before the first parameter and & after
		// that; for example, "p?a=1" plus userId 7 gives "p?a=1&userId=7".
		return url + (url.contains("?") ? "&" : "?") + name + "=" + value;
	}

	/** Whether a head image is missing or the server's default one. */
	public static boolean isDefaultHeadImg(String url) {
		// Any address that contains the word default counts, wherever the word appears in it.
		return TextUtils.isEmpty(url) || url.contains("default");
	}

	/** A picture of a share: the image of the given id at the size the share scene shows it. */
	public static String getImageUrl(Context context, String imageId, int scene) {
		// Scene 3 uses the small size and every other scene the large one; the context is not
		// read.
		return toUrl(imageId, scene == 3 ? SIZE_SMALL : SIZE_LARGE);
	}

	/** The picture of a shared page at the size the share scene shows it. */
	public static String buildShareUrl(Context context, String url, int scene) {
		// The url argument goes through toUrl like any image path, so a full address is kept and a
		// bare path is put on the host.
		return getImageUrl(context, url, scene);
	}

	public static String appendUserId(String url, long userId) {
		// The user id is written in decimal; for example, 42 gives userId=42.
		return appendParam(url, "userId", String.valueOf(userId));
	}

	public static String appendUserParam(String url, long userId) {
		return appendUserId(url, userId);
	}

	/**
	 * From here to toRoomImageUrl, each method only passes SIZE_SMALL to toUrl.
	 */
	public static String formatShareImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String toShareImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String formatChatAvatarUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String formatHeadImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getAvatarUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getHeadImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String toHeadImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String formatHeadUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String buildThumbAvatarUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getHeadImgUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getThumbUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getSmallUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getSmallImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getThumbnailUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getAnchorHeadImgUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getViewerHeadImgUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getShareHeadImgUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String convertHeadImg(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String buildAvatarUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String formatAvatarUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String toAvatarUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getHeadUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getRoundedImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getGridImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String getRoomImgUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	public static String toRoomImageUrl(String path) {
		return toUrl(path, SIZE_SMALL);
	}

	/**
	 * From here to getBannerImageUrl, each method only passes SIZE_LARGE to toUrl; this
	 * getImageUrl(String) is an overload chosen by its argument types, not the scene form above.
	 */
	public static String getImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getFullUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String buildUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String toImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String buildImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String toFullUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getGiftImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getFullImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getSingerImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getShareImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getPhotoUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getCoverUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getCoverImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getAlbumImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatTagUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatLogoUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatLeadTagUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatAlbumUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String convertImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String format(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String formatCoverUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String toAlbumUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String imageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String giftImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String toCoverUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getLocalImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	public static String getBannerImageUrl(String path) {
		return toUrl(path, SIZE_LARGE);
	}

	/**
	 * These opus-id forms all return the listen page address.
	 */
	public static String getOpusUrl(long opusId, int channel) {
		return opusListenUrl(opusId, channel);
	}

	public static String getOpusShareUrl(long opusId, int channel) {
		return opusListenUrl(opusId, channel);
	}

	public static String appendChannel(long opusId, int channel) {
		return opusListenUrl(opusId, channel);
	}

	public static String build(long opusId, int channel) {
		return opusListenUrl(opusId, channel);
	}

	/**
	 * A long and an int pick this overload, which returns the listen page and not an image; a
	 * String first argument picks one of the image forms instead.
	 */
	public static String getImageUrl(long opusId, int channel) {
		return opusListenUrl(opusId, channel);
	}
}
