package com.lc.ibps.cloud.oauth.entity;

import lombok.Data;

/**
 * Must share an account with the caller's token.
 */
@Data
public class TokenParamVo {
    /** The token to remove. */
    private String accessToken;
}
