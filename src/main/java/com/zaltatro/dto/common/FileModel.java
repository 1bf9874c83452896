/*
 * Seven int constants, numbered 1 to 7, gathered in an interface so code can refer to each value
 * by name.
 */
package com.zaltatro.dto.common;

public interface FileModel {

    public static final int FXUSERLOGO = 1;

    public static final int FXUSERABLUM = 2;

    public static final int FXROOMCOVER = 3;
    public static final int FXSTARCOVER = 4;
    
    public static final int SING_AVATAR = 5;
    public static final int SING_ALBUM = 6;
    public static final int SING_RECORD = 7;
}
