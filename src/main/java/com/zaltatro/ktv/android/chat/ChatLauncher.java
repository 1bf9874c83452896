/*
 * Opens the one-to-one chat screen for a given user, or shows a toast and stops when that user is
 * the logged-in account. Every overload ends in the three-argument launchChat: the two-argument
 * form passes an empty image, and the openChat variants cast their long id to int first. That
 * method packs a ChatDependInfo into a Bundle under "chat_depend_info" and starts the chat
 * fragment, which it loads by class name, through FragmentLauncher.
 */
package com.zaltatro.ktv.android.chat;

import android.os.Bundle;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.account.AccountManager;

/**
 * 跳转到聊天的工具类
 */
public class ChatLauncher {
	/**
	 * 跳转到聊天
	 */
	public static void launchChat(String name,int userId){
		launchChat("", name, userId);
	}
    /**
     * 跳转到聊天，不能和自己聊天
     */
    public static void launchChat(String img,String name,int userId){
        // Chatting with oneself is refused here, before any Bundle is built.
        if (AccountManager.getUserId() == userId) {
            ToastUtils.showToast(KGCommonApplication.getContext(),
                    KGCommonApplication.getContext().getResources()
                            .getString(R.string.sa));
            return;
        }else{
            Bundle bundle = new Bundle();
            com.zaltatro.common.msgcenter.commonui.ChatDependInfo chatInfo = new com.zaltatro.common.msgcenter.commonui.ChatDependInfo(
                    "", userId, 2);
            chatInfo.avatarUrl = ImageUrlUtils.getFullUrl(img);
            chatInfo.nickname = name;
            bundle.putSerializable("chat_depend_info", chatInfo);
            try {
                // If the class cannot be loaded or starting fails, the stack trace is printed and
                // no screen opens.
                Class clazz = Class.forName("com.zaltatro.android.app.msgchat.ChatFragment");
                FragmentLauncher.startFragment(clazz, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openChat(String name, long userId) {
        // The (int) cast keeps only the low 32 bits of the id.
        launchChat(name, (int) userId);
    }

    public static void openChat(String img, String name, long userId) {
        launchChat(img, name, (int) userId);
    }

    public static void openChatWithInfo(String img, String name, long userId) {
        launchChat(img, name, (int) userId);
    }
}
