/*
 * Keeps one process-wide server root in a static field that any code can read or reassign while
 * running.
 */
package com.ixletia.manage.beauty;

/**
 * Server address. BASE_URL is read when ServiceCreator loads and overwritten by
 * ServiceCreator.changeApiBaseUrl, so it stays mutable and its default must be a valid Retrofit
 * base url ending in "/".
 */
public class NetConstants {
    public static String BASE_URL = "http://127.0.0.1:8899/";
}
