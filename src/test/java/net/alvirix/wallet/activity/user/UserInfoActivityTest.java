/*
 * Changes the profile through its own screens, which are opened from the Mine avatar: nickname,
 * role, sex, birthday and a bound phone number. The test then fetches the profile from the server
 * to confirm that every change was saved. Each sub-screen is left by waiting for it to finish and
 * then stepping back to the profile screen, whose fields are checked as they refresh. The bound
 * phone gets its SMS code from the test server's account store, not from a real message.
 */
package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;

import net.alvirix.wallet.AppHost;
import net.alvirix.wallet.JobTest;
import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.net.build.UserInfoBuild;
import net.alvirix.wallet.net.client.HttpClient;
import net.alvirix.wallet.net.response_handler.BaseResponseHandler;
import net.alvirix.wallet.util.ActionUtil;
import net.alvirix.wallet.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile is changed from its screens and the server keeps the changes. */
public class UserInfoActivityTest extends JobTest {

    @Test
    public void profileChangesAreKeptByTheServer() throws Exception {
        MainActivity main = startHome("13900020001");
        Screens.mine(main);
        main.findViewById(R.id.mine_avatar).performClick();
        Activity info = host.next();
        assertEquals(UserInfoActivity.class, info.getClass());

        info.findViewById(R.id.nickname_root).performClick();
        Activity nick = host.next();
        ((EditText) nick.findViewById(R.id.nickname)).setText("小鹿");
        nick.findViewById(R.id.title_right).performClick();
        // Saving finishes the nickname screen only after queued work runs, so the test waits for
        // the finish rather than asserting it at once.
        assertTrue(AppHost.idleUntil(nick::isFinishing));
        host.back();
        TextView nickname = (TextView) info.findViewById(R.id.nickname);
        // The profile screen refreshes its field asynchronously once it is current again.
        assertTrue(AppHost.idleUntil(() -> nickname.getText().toString().equals("小鹿")));

        info.findViewById(R.id.role_root).performClick();
        Activity role = host.next();
        // Picking the social role finishes the role screen; on the server this role is stored as
        // 3.
        role.findViewById(R.id.social).performClick();
        assertTrue(AppHost.idleUntil(role::isFinishing));
        host.back();
        TextView roleView = (TextView) info.findViewById(R.id.role);
        assertTrue(AppHost.idleUntil(() -> roleView.getText().toString().equals(info.getString(R.string.character_social))));

        // The sex and birthday screens are opened through ActionUtil action codes rather than by
        // taps, and Screens.next picks up the screen that started.
        new ActionUtil(info).startAction(ActionUtil.SEX_SELECT);
        Activity sex = Screens.next(host);
        sex.findViewById(R.id.sex_boy).performClick();
        assertTrue(AppHost.idleUntil(sex::isFinishing));
        host.back();
        TextView sexView = (TextView) info.findViewById(R.id.sex);
        // The boy choice shows as "男" and is stored on the server as sex 1.
        assertTrue(AppHost.idleUntil(() -> sexView.getText().toString().equals("男")));
        // the sex dialog marks the current sex; leaving it without a choice keeps that sex
        info.findViewById(R.id.sex_root).performClick();
        Dialog sexDialog = ShadowDialog.getLatestDialog();
        // Closing the dialog by a touch outside it must succeed; the sex checked just before has
        // to stay as it was.
        assertTrue(Screens.closeOutside(sexDialog));

        new ActionUtil(info).startAction(ActionUtil.FILL_BIRTHDAY);
        Activity birthday = Screens.next(host);
        ((WheelView) birthday.findViewById(R.id.wheel_year)).setCurrentItem(1995 - 1900);
        ((WheelView) birthday.findViewById(R.id.wheel_month)).setCurrentItem(5 - 1);
        ((WheelView) birthday.findViewById(R.id.wheel_day)).setCurrentItem(20 - 1);
        birthday.findViewById(R.id.title_right).performClick();
        assertTrue(AppHost.idleUntil(birthday::isFinishing));
        host.back();

        Screens.tap((RecyclerView) info.findViewById(R.id.bind_list), 0);
        Activity bind = host.next();
        assertEquals(BindPhoneActivity.class, bind.getClass());
        ((EditText) bind.findViewById(R.id.phone)).setText("13900020002");
        bind.findViewById(R.id.send_code).performClick();
        // The bind screen requests a code for the number with an "86-" prefix, and the test waits
        // until the server's account store holds one. It then types that code in.
        assertTrue(AppHost.idleUntil(() -> server.server.accounts.smsCode("86-13900020002") != null));
        ((EditText) bind.findViewById(R.id.sms_code)).setText(server.server.accounts.smsCode("86-13900020002"));
        ((EditText) bind.findViewById(R.id.password)).setText("abc123");
        bind.findViewById(R.id.submit_btn).performClick();
        assertTrue(AppHost.idleUntil(bind::isFinishing));

        // The profile is read back with a synchronous request, so the checks that follow see the
        // server's data rather than the screen's.
        JSONObject user = JSON.parseObject((String) HttpClient.getInstance().syncEnqueue(UserInfoBuild.getUserInfo(),
                new BaseResponseHandler<>(info, String.class)));
        assertEquals("小鹿", user.getString("username"));
        assertEquals(3, user.getIntValue("role"));
        assertEquals(1, user.getIntValue("sex"));
        Calendar born = Calendar.getInstance();
        // The birthday comes back in milliseconds. It is read in the default time zone, and
        // Calendar months are zero-based, which is why MAY is compared and not 5.
        born.setTimeInMillis(user.getLongValue("birthday"));
        assertEquals(1995, born.get(Calendar.YEAR));
        assertEquals(Calendar.MAY, born.get(Calendar.MONTH));
        assertEquals(20, born.get(Calendar.DAY_OF_MONTH));
        // The newly bound phone is the first entry in the auth list.
        assertEquals("13900020002", user.getJSONArray("auth_data_list").getJSONObject(0).getString("username"));
    }
}
