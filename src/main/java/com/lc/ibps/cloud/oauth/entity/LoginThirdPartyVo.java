/*
 * Credentials posted on the login page, plus the unbound code from authorize3rd that the sign-in
 * binds.
 */
package com.lc.ibps.cloud.oauth.entity;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class LoginThirdPartyVo {
    @NotBlank
    private String username;
    @NotBlank
    private String password;
    @NotBlank
    private String code;
}
