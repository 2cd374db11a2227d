package net.alvirix.wallet.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import net.alvirix.wallet.R;
import net.alvirix.wallet.activity.MainActivity;
import net.alvirix.wallet.node.PeopleNodeManager;
import net.alvirix.wallet.util.MD5;
import net.alvirix.wallet.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputLockActivityTest {

    private InputLockActivity activity;

    @Before
    public void setUp() {
        // SetLockActivity 存下的手势：1-2-3-6-9
        SPUtils.put(RuntimeEnvironment.getApplication(), "lock_" + PeopleNodeManager.getInstance().getUid(), MD5.hexdigest("12369"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputLockActivity.class);
        intent.putExtra("object", true);
        activity = Robolectric.buildActivity(InputLockActivity.class, intent).setup().get();
    }

    @Test
    public void rightPatternUnlocksIntoMain() {
        activity.onFinish("12369");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPatternStaysLocked() {
        activity.onFinish("1236");
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.lock_input_error),
                ((TextView) activity.findViewById(R.id.input_hint)).getText().toString());
    }
}
