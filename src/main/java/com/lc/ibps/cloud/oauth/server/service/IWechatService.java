/*
 * Turns a WeChat sign-in code into an openid through one method.
 */
package com.lc.ibps.cloud.oauth.server.service;

/**
 * WeChat's sign-in.
 */
public interface IWechatService {
    String openId(String code);
}
