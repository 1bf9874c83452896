package com.zaltatro.ktv.android.zone;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.common.userCenter.UserInfo;
import com.zaltatro.host.HostActivity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.zone.activity.ZoneBlankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's zone page that has nothing to show yet, opened in the host activity. */
@RunWith(RobolectricTestRunner.class)
public class ZoneScreensTest {

    private HostActivity open(String nickname, int gender) {
        UserInfo user = new UserInfo();
        user.setNickName(nickname);
        user.setGender(gender);
        Bundle args = new Bundle();
        args.putSerializable("personalInfo", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostActivity.class)
                .putExtra(HostActivity.EXTRA_FRAGMENT, ZoneBlankFragment.class.getName())
                .putExtra(HostActivity.EXTRA_ARGS, args);
        return Robolectric.buildActivity(HostActivity.class, intent).setup().get();
    }

    @Test
    public void blankZoneShowsTheUsersNameAndAnEmptyMessageByGender() {
        HostActivity her = open("Lin", 0);
        ZoneBlankFragment page = (ZoneBlankFragment) her.getSupportFragmentManager()
                .findFragmentByTag(ZoneBlankFragment.class.getName());
        assertEquals("Lin", page.getTitleDelegate().getTitle().toString());
        TextView message = her.findViewById(R.id.bpu);
        assertEquals("她很懒，还没有留下任何内容", message.getText().toString());

        HostActivity him = open("Wu", 1);
        assertEquals("他很懒，还没有留下任何内容", ((TextView) him.findViewById(R.id.bpu)).getText().toString());
    }
}
