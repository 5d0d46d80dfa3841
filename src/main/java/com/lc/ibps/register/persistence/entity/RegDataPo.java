/*
 * Carries sign-up input and the stored user record as one Lombok data class. Mobile, password and
 * code must be non-blank only when validated under the Create or Update group. Password and code
 * are read from JSON but never written out, so responses that return this class omit them.
 */
package com.lc.ibps.register.persistence.entity;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.lc.ibps.base.framework.constraint.ValidationGroup;

import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * A sign-up request, and the record of a user.
 */
@Data
public class RegDataPo {
    private String account;
    private String name;
    @NotBlank(groups = {ValidationGroup.Create.class, ValidationGroup.Update.class})
    private String mobile;
    private String email;
    @NotBlank(groups = {ValidationGroup.Create.class, ValidationGroup.Update.class})
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    /** The verification code sent to the user. */
    @NotBlank(groups = {ValidationGroup.Create.class, ValidationGroup.Update.class})
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String code;
    private String tenantId;
    private boolean admin;
    /** WeChat openid. */
    private String wechat;
}
