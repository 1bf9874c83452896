package com.zaltatro.dto.sing.song.songs;

/**
 * 歌曲搜索类型
 */
public interface SongSearchType {

    int RECOMEND = 0; //推荐歌曲
    int SONG = 1; //查询歌曲
    int SINGER = 2;//查询歌手
    int FAVORITE = 3;//收藏夹
    int LATEST = 4;//最近添加
}
