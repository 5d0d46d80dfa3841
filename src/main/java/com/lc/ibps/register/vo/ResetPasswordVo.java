/*
 * Holds a password reset by mobile or email; code and password are required only under the Update
 * validation group.
 */
package com.lc.ibps.register.vo;

import com.lc.ibps.base.framework.constraint.ValidationGroup;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class ResetPasswordVo {
    private String mobile;
    private String email;
    @NotBlank(groups = ValidationGroup.Update.class)
    private String code;
    @NotBlank(groups = ValidationGroup.Update.class)
    private String password;
}
