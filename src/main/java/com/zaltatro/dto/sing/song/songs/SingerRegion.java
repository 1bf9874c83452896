package com.zaltatro.dto.sing.song.songs;

/**
 * 歌手地区
 */
public interface SingerRegion {
    int CHINESE = 1;//华语
    int EUROPE_AMERICA = 2; //欧美
    int JAPAN_KOREA = 3; //日韩
}
