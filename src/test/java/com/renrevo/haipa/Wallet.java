/*
 * Builds a test user on the server whose income comes from gifts, and lets a test call server
 * endpoints as any user by sending that user's login cookie. The constructor registers the user
 * and sends the gifts, bound adds a phone and a payout binding through the app's own endpoints,
 * and mineTab opens the app logged in as this user. mineTab also stores that run in the static
 * last, for helpers that get no run passed in.
 */
package com.renrevo.haipa;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Earnings tests: a fresh user with income from gifts that seed users send through the server's endpoint. */
public final class Wallet {
  public final int id;
  /**
   * Overwritten by every mineTab call, so helpers that read it always get the run of the most
   * recent mineTab.
   */
  public static AppRun last;
  /**
   * 139 followed by eight random zero-padded digits; for example, a random 0.0123 gives 1230000
   * and the phone 13901230000.
   */
  public final String phone = String.format("139%08d", (long) (Math.random() * 1e8));

  /** A new user whose income is what the gifts (gift ids of the seed) sent by seed user 10002 bring. */
  public Wallet(int... gifts) throws Exception {
    // The nickname ends with the phone's last four digits, taken by substring(7) of the 11-digit
    // number.
    id = AppRun.server().registerUser(phone, "123456", "收益" + phone.substring(7), "女");
    for (int gift : gifts) {
      // Seed user 10002 is credited 1000 before each gift, so every gift is paid from a fresh
      // credit whatever the earlier ones cost.
      AppRun.server().credit(10002, 1000);
      call(10002, "POST", "/hai-pa-user/reward/giveGifts", "{\"be_give_user_id\":" + id + ",\"gift_config_id\":" + gift + "}");
    }
  }

  /** The server's answer to an endpoint called as this user (JSON body or none). */
  public String call(String method, String path, String json) throws Exception {
    return call(id, method, path, json);
  }

  static String call(int user, String method, String path, String json) throws Exception {
    // Every call opens a new connection; an error status makes getInputStream throw an
    // IOException, which reaches the test as a failure.
    HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().url() + path).openConnection();
    c.setRequestMethod(method);
    c.setRequestProperty("Cookie", AppRun.server().loginCookie(user));
    // With a null body the request is sent with no output and no Content-Type, as the GET calls in
    // the tests need.
    if (json != null) {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/json");
      try (OutputStream out = c.getOutputStream()) {
        out.write(json.getBytes(StandardCharsets.UTF_8));
      }
    }
    try (InputStream in = c.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Binds a phone and a WeChat payout account through the server's own endpoints. */
  public Wallet bound() throws Exception {
    call("POST", "/hai-pa-user/open/sendCaptcha", "{\"cellphone\":\"" + phone + "\",\"captchaTypeEnum\":\"绑定\"}");
    // The captcha is read back from the server for the phone it was just sent to, so this step
    // must follow sendCaptcha.
    call("POST", "/hai-pa-user/wealthBinding/insertRealNameAuth",
        "{\"cellphone\":\"" + phone + "\",\"captcha\":\"" + AppRun.server().lastCaptcha(phone) + "\"}");
    call("POST", "/hai-pa-user/wealthBinding/insertWealthBinding",
        "{\"platform\":\"微信\",\"account\":\"o" + phone + "\",\"account_nickname\":\"微信" + phone.substring(7) + "\"}");
    return this;
  }

  /** The app from its start, logged in as this user, on Home's mine tab. */
  public AppRun mineTab() throws Exception {
    AppRun run = last = AppRun.loggedIn(phone);
    run.tap(R.id.mTvHomeTabMine);
    return run;
  }
}
