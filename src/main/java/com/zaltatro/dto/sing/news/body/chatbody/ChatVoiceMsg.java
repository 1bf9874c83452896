/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.zaltatro.dto.sing.news.body.chatbody;

public class ChatVoiceMsg {
}
