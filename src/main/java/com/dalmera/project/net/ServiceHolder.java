/*
 * Wraps one ApiClient in a public, reassignable field so holders can share it.
 */
package com.dalmera.project.net;

import com.dalmera.project.net.api.ApiClient;

public class ServiceHolder {

    public ApiClient service;

    public ServiceHolder(ApiClient service) {
        this.service = service;
    }
}
