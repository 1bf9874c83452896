package com.zaltatro.dto.sing.player;

/**
 * 用户对应的 Serial no: 0:不显示； 1:显示数字序号 2:显示排名
 */
public interface ShowType {

	/**不显示  */
	public static final int NOSHOW  = 0;
	/**显示数字序号  */
	public static final int SHOW  = 1;
	
}
