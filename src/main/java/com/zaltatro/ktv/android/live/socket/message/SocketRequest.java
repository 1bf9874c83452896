/*
 * Carries one socket request as an integer command plus a content string, rendered either as a
 * debug string or as the JSON object for the socket.
 */
package com.zaltatro.ktv.android.live.socket.message;

public class SocketRequest {
    public int cmd;
    public String content  ;
    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public SocketRequest(){

    }
    public SocketRequest (int cmd,String content){
        this.cmd =cmd;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "SocketRequestEntity{" +
                "cmd=" + cmd +
                ", content=" + content +
                '}';
    }

    /**
     * Content is spliced in unquoted, so it must already be JSON text: cmd 5 with content {"a":1}
     * gives {"cmd":5,"content":{"a":1}}.
     */
    public String toJsonString() {
        // content 本身为JSON，直接拼接
        String result = "{\"cmd\":" +
                cmd +
                ",\"content\":" + content +
                '}';
        return result;
    }
}
