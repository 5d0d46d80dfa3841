package com.lc.ibps.cloud.oauth.server.service;

/**
 * The SMS and mail gateway.
 */
public interface IMessageService {
    /**
     * The address is a mobile number or an email; tests send to both.
     */
    void send(String to, String text);
}
