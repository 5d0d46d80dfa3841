/*
 * Input for exchanging an authorization code and client credentials for an access token; all three
 * fields are required.
 */
package com.lc.ibps.cloud.oauth.entity;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class AccessTokenVo {
    @NotBlank
    private String clientId;
    @NotBlank
    private String clientSecret;
    @NotBlank
    private String authorizeCode;
}
