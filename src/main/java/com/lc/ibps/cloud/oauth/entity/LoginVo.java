/*
 * Password login input. requestId and captcha matter only when a captcha is demanded, and clientId
 * must name a configured client.
 */
package com.lc.ibps.cloud.oauth.entity;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class LoginVo {
    @NotBlank
    private String username;
    @NotBlank
    private String password;
    private String clientId;
    private String requestId;
    private String captcha;
}
