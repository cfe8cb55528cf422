/*
 * The endpoints are built once when the class loads. Each path is appended directly, so a custom
 * server setting must end with a slash.
 */
package com.ant.smasher.utils;

public class URLs {
    // The app's server: this machine unless the setting smasher.server names another
    public static final String BASE_URL = System.getProperty("smasher.server", "http://localhost:8765/");

    public static final String URL_START = BASE_URL + "start";
    public static final String URL_REGISTER = BASE_URL + "register";
    public static final String URL_LOGIN = BASE_URL + "login";
}
