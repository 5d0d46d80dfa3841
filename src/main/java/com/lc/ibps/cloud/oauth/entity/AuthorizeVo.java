/*
 * Input for giving a signed-in user an authorization code for the named client.
 */
package com.lc.ibps.cloud.oauth.entity;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class AuthorizeVo {
    @NotBlank
    private String accessToken;
    @NotBlank
    private String clientId;
}
