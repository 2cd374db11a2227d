/*
 * Stand-in for UMeng share's Config (not the real library): the share SDK's debug switch.
 */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
}
