package com.zaltatro.dto.sing.song.songs;

/**
 * 歌手类型
 */
public interface SingerType {

    int ALL = 1;//全部
    int MALE = 2;//男歌手
    int FEMALE = 3;//女歌手
    int GROUP = 4;//组合
}
