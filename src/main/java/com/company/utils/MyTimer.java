package com.company.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * All timing state is static and shared by every caller.
 */
public class MyTimer {
    static long startTime;
    static long endTime;

    static Map<String, Long> map = new TreeMap<String, Long>();

    protected MyTimer(){
        reset();
    }

    public static void reset(){
        startTime = System.nanoTime();
    }

    /**
     * get time interval
     */
    public static void getTimeInterval(){
        endTime = System.nanoTime();
        // Nanoseconds are divided by 1000000 with integer division, so partial milliseconds are
        // dropped.
        System.out.println("time interval is: " + (endTime - startTime)/1000000 + "ms");
    }

    public static void getTimeInterval(String prefix) {
        endTime = System.nanoTime();
        System.out.println(prefix + "time interval is: " + (endTime - startTime)/1000000 + "ms");
    }


    /**
     * reset the time for a specified function
     * @param key key denotes the function name
     */
    public static void resetByKey(String key) {
        map.put(key, System.nanoTime());
    }

    /**
     * get execution time for a specified function
     * @param key key denotes the function name
     */
    public static void getTimeByKey(String key) {
        // A key never passed to resetByKey makes map.get return null, and unboxing it throws
        // NullPointerException.
        System.out.println(key + "time is: " + (System.nanoTime() - map.get(key))/1000000 + "ms");
    }

    /**
     * Fractional seconds are dropped, e.g. 3725000 gives "1h 2m 5s".
     */
    public static String convert(long timeMillis) {
        int seconds = (int) (timeMillis / 1000.0);
        int hour = seconds / 3600;
        int minute = (seconds - hour * 3600) / 60;
        int second = seconds - hour * 3600 - minute * 60;

        return String.format("%dh %dm %ds", hour, minute, second);
    }
}
