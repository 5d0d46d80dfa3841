// Stand-in for WeChat's sign-in: takes the code as the openid.
package com.lc.ibps.cloud.oauth.server.service;

import org.springframework.stereotype.Service;

@Service
public class WechatServiceStub implements IWechatService {

    @Override
    public String openId(String code) {
        return code;
    }
}
