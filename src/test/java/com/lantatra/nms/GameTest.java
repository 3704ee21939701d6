package com.lantatra.nms;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lantatra.gs.ContextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.netmarble.impl.ServiceState;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts DropBlock as the host does, with a new player's service, and reads what the game
 * received from the native stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected DropBlock game;

    @Before
    public void newService() throws Exception {
        ServiceState.current = new ServiceState();
        // ContextUtils keeps the first context for the process; each test has a new application.
        Field instance = ContextUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected DropBlock start() {
        game = Robolectric.buildActivity(DropBlock.class).setup().get();
        return game;
    }

    /** Lets the queued work run, then forgets what the game received. */
    protected void forget() throws InterruptedException {
        received();
        ShadowLog.clear();
    }

    /** What the game has received so far, once the queued work has run. */
    protected List<String> received() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        final CountDownLatch done = new CountDownLatch(1);
        game.runOnGLThread(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
