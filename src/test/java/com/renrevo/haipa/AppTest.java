package com.renrevo.haipa;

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
}
