/*
 * Groups three int constants, numbered 1 to 3, that other code can compare against.
 */
package com.zaltatro.dto.sing.star;

public interface StarType {

    /*
     * 代表周榜总榜
     */
    public static final int All = 1;

    /*
     * 代表唱星榜
     */
    public static final int SINGSTAR = 2;

    /*
     * 代表房星榜
     */
    public static final int FXSTAR = 3;

}
