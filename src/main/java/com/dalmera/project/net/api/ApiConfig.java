/*
 * Holds the default server base address ApiClient uses unless overridden.
 */
package com.dalmera.project.net.api;

public class ApiConfig {

    public static String baseUrl = "https://service.example/";

}
