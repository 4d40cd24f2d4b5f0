/*
 * Converts between JSON text and Java objects with fastjson: one method serializes, and the others
 * parse into a class, a TypeReference for generic types, or a List.
 */
package com.renrevo.haipa.utils.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;

/***
 * 实现json格式与Object的转换类
 *
 */
public class JsonAndObject {

    /**
     * Object 转 JSONStr
     *
     * @param obj
     *            Object对象
     * @return
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public static String object2Json(Object obj)
            throws InstantiationException, IllegalAccessException {
        return JSONArray.toJSONString(obj);
    }

    public static <T> T json2Object(String json, Class<T> clzz) {
        // Parses into a generic JSONObject first, then maps it onto clzz.
        return JSONObject.toJavaObject(JSON.parseObject(json), clzz);
    }

    /**
     * A TypeReference keeps generic arguments, such as Map<String, List<Foo>>, that a plain Class
     * loses.
     */
    public static <T> T json2Object(String json, TypeReference<T> t) {
      T result= JSON.parseObject(json,t);
        return result;
    }

    public static <T> List<T> json2Array(String json, Class<T> clzz) {
        List<T> resultList=JSON.parseArray(json, clzz);
        return resultList;
    }



}
