/*
 * Holds a password change request; mobile, code and password must all be non-blank.
 */
package com.lc.ibps.register.vo;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class ChangePasswdVo {
    @NotBlank
    private String mobile;
    @NotBlank
    private String code;
    @NotBlank
    private String password;
}
