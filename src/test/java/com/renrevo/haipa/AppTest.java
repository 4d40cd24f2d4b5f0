/*
 * Gives every test class a running test server, resets its data before each test and closes the
 * app's screens after each one. All three steps go through AppRun's shared server.
 */
package com.renrevo.haipa;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of every test: the server stand-in is up and the app's settings point at it before any app
 * class reads them (HttpUrlUtils.HOST and RSAUtils.RSA_PUBLICKEY are read once per class loader).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
  @BeforeClass
  public static void startServer() {
    AppRun.server();
  }

  /** The app's screens of this test close, so none of them hears the next test's broadcasts and events. */
  @After
  public void closeApp() {
    AppRun.closeAll();
  }

  /** Each test starts from the server's seed state. */
  @Before
  public void freshServer() throws java.io.IOException {
    // Users, credits and captchas that an earlier test created on the server are gone when this
    // test begins.
    AppRun.server().reset();
  }
}
