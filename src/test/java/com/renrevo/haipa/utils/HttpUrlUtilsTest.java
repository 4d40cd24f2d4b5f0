/*
 * Checks HttpUrlUtils.getParams. An empty map gives just "?", and a filled one gives "?" followed
 * by key=value pairs joined by "&". The pairs are compared as a set, since HashMap order is not
 * fixed.
 */
package com.renrevo.haipa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import com.renrevo.haipa.AppTest;
import org.junit.Test;

public class HttpUrlUtilsTest extends AppTest {

  @Test
  public void getParamsBuildsTheQueryString() {
    assertEquals("?", HttpUrlUtils.getParams(new HashMap<>()));

    HashMap<String, String> params = new HashMap<>();
    params.put("page", "1");
    params.put("limit", "10");
    params.put("sex", "男");
    String query = HttpUrlUtils.getParams(params);
    assertTrue(query, query.startsWith("?") && !query.startsWith("?&"));
    assertEquals(new HashSet<>(Arrays.asList("page=1", "limit=10", "sex=男")),
        new HashSet<>(Arrays.asList(query.substring(1).split("&"))));
  }
}
