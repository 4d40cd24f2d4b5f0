/*
 * Splits a list into consecutive subList views: either by chunk size, or into a fixed number of
 * groups whose sizes differ by at most one.
 */
package com.renrevo.haipa.utils;

import java.util.ArrayList;
import java.util.List;

public class GroupUtils {

    /**
     * 将list里面的元素平均分成 平均数/每组 组
     *
     * @param nums       平均数
     * @param <T>        list的类型
     */
    public static <T> List<List<T>> averageAssignSingle(List<T> sourcelist, int nums) {
        List<List<T>> list = new ArrayList<>();
        int remaider = sourcelist.size();
        int i = 0;
        while (i < remaider) {
            // Trims only the last chunk, e.g. 7 items with nums 3 give sizes 3, 3, 1; nums must be
            // positive for i to advance.
            if (i + nums > remaider)
                nums = remaider - i;
            list.add(sourcelist.subList(i, i + nums));
            i += nums;
        }
        return list;
    }


    public static <T> List<List<T>> averageAssignDouble(List<T> sourecList, int groupNum) {
        List<List<T>> result = new ArrayList<>();
        int remainder = sourecList.size() % groupNum;//(先计算出余数)
        int number = sourecList.size() / groupNum;//然后是商
        int offset = 0;//偏移量
        for (int i = 0; i < groupNum; i++) {
            List<T> value = null;
            if (remainder > 0) {
                // The first remainder groups take one extra item and offset shifts every later
                // start, e.g. 10 items in 3 groups give [0,4), [4,7), [7,10).
                value = sourecList.subList(i * number + offset, (i + 1) * number + offset + 1);
                remainder--;
                offset++;
            } else {
                value = sourecList.subList(i * number + offset, (i + 1) * number + offset);
            }
            result.add(value);
        }
        return result;
    }

}
