/*
 * Checks the launch flow under Robolectric: a first launch shows the version, finishes and opens
 * the two-page guide, whose last button opens the hub and finishes. Once the guide has run, the
 * launcher goes straight to the hub. The checklauncher flag in the isconfiglaunch preferences
 * tells the two paths apart.
 */
package cn.it.picliu.fanyu.shuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.it.picliu.fanyu.shuyou.acitivity.LauncherActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.MainActivity;
import cn.it.picliu.fanyu.shuyou.acitivity.PointActivity;
import cn.it.picliu.fanyu.shuyou.ui.NoScrollViewPager;

/** Jobs 1 and 2: the first start walks the guide into the hub, a later one goes straight there. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsVersionAndGuideThenHome() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals("版本号:1.0", ((TextView) launcher.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(PointActivity.class.getName(), next.getComponent().getClassName());

        PointActivity guide = Robolectric.buildActivity(PointActivity.class, next).setup().get();
        // Runs the pager's queued work before its page is read.
        shadowOf(Looper.getMainLooper()).idle();
        NoScrollViewPager pager = (NoScrollViewPager) guide.findViewById(R.id.point_fragment_container);
        assertEquals(0, pager.getCurrentItem());
        guide.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // tiyan on the second page opens the hub and finishes the guide.
        guide.findViewById(R.id.tiyan).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartGoesStraightHome() {
        // Setting up the guide once sets the flag that the launcher reads below.
        Robolectric.buildActivity(PointActivity.class).setup();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("isconfiglaunch", Context.MODE_PRIVATE)
                .getBoolean("checklauncher", false));
    }
}
