// Stand-in for the host app's com.zaltatro.common.player.kgplayer.PlayError (the host app is not part of this project).
package com.zaltatro.common.player.kgplayer;

public class PlayError {
	public static class ErrorType {
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType OPEN_FILE_FAILED = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType PLAY_FAILED = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType SUCCESS = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType NETWORK_ERROR = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType NETWORK_NORMAL = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType SERVICE_UNAVAILABLE = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType UNICOM_PROXY_FAILED = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_2 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_12 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_14 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_17 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_18 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_19 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_23 = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType IMPL_ERROR_OTHER = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType FRAMEWORK_ERROR = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType NOT_PLAYING = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType NO_NETWORK = new ErrorType();
		public static com.zaltatro.common.player.kgplayer.PlayError.ErrorType OFFLINE_MODE = new ErrorType();

		public ErrorType() {
		}

		public boolean getCode() {
			return false;
		}

		/** The kind of failure, reported with the error. */
		public static class Category {
			private final int value;

			public Category(int value) {
				this.value = value;
			}

			public int getValue() {
				return value;
			}
		}

		public Category getCategory() {
			return new Category(this == SUCCESS ? 0 : 1);
		}
	}
}
