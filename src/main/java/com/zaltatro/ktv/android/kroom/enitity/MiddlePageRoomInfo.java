/*
 * Holds one room entry for a middle page list: song name, mic type, image, room id, title,
 * listener count and status. The String getters return an empty string instead of null, so callers
 * can use them without null checks. Int fields read as 0 until set.
 */
package com.zaltatro.ktv.android.kroom.enitity;

public class MiddlePageRoomInfo
{
  private String song_name;
  private int mic_type;
  private String image;
  private int room_id;
  private String title;
  private int listener_cnt;
  private int status;
  
  public String getSong_name()
  {
    return this.song_name == null ? "" : this.song_name;
  }
  
  public void setSong_name(String song_name)
  {
    this.song_name = song_name;
  }
  
  public int getMic_type()
  {
    return this.mic_type;
  }
  
  public void setMic_type(int mic_type)
  {
    this.mic_type = mic_type;
  }
  
  public String getImage()
  {
    return this.image == null ? "" : this.image;
  }
  
  public void setImage(String image)
  {
    this.image = image;
  }
  
  public int getRoom_id()
  {
    return this.room_id;
  }
  
  public void setRoom_id(int room_id)
  {
    this.room_id = room_id;
  }
  
  public String getTitle()
  {
    return this.title == null ? "" : this.title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public int getListener_cnt()
  {
    return this.listener_cnt;
  }
  
  public void setListener_cnt(int listener_cnt)
  {
    this.listener_cnt = listener_cnt;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
}
