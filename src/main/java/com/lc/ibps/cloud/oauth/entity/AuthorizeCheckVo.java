/*
 * Input for giving a third-party app a bound code; the redirect URL's host must match the app's
 * configured host.
 */
package com.lc.ibps.cloud.oauth.entity;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class AuthorizeCheckVo {
    @NotBlank
    private String accessToken;
    @NotBlank
    private String appId;
    @NotBlank
    private String redirectUrl;
}
