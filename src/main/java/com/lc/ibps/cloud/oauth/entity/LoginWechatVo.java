/*
 * WeChat login input: the code resolves to an openId, which is matched against the users' wechat
 * field.
 */
package com.lc.ibps.cloud.oauth.entity;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class LoginWechatVo {
    @NotBlank
    private String code;
    private String clientId;
}
