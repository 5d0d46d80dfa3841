/*
 * Input for switching to another account and for switching back.
 */
package com.lc.ibps.cloud.oauth.entity;

import com.lc.ibps.base.framework.constraint.ValidationGroup;

import javax.validation.constraints.NotBlank;
import javax.validation.groups.Default;

import lombok.Data;

@Data
public class SwitchVo {
    /**
     * The Default group checks only the token, which is all that exiting a switch needs; Group1
     * also requires the target account.
     */
    @NotBlank(groups = {Default.class, ValidationGroup.Group1.class})
    private String accessToken;
    @NotBlank(groups = ValidationGroup.Group1.class)
    private String account;
}
