/*
 * Mutable holder of two public int fields, id and freq.
 */
package com.renrevo.haipa.rongyunplugins;

public class GpuFreqInfo {
   public int id;
   public int freq;

   public GpuFreqInfo() {
   }
}
