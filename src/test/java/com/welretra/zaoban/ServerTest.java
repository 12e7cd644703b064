package com.welretra.zaoban;

import com.welretra.zaoban.remote.ConfigProperties;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import zbserver.ZbServer;

/** Base of the jobs' tests: the replacement server runs in-process at the address Config.properties names. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ZbServer.start(URI.create(ConfigProperties.getInstance().getProperty("url_http")).getPort());
    }

    /** ButterKnife's click debounce re-enables itself through View.post: drain the looper after each test. */
    @After
    public void drainMainLooper() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: the requests answer on other threads. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
