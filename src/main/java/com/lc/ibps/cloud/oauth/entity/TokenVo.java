package com.lc.ibps.cloud.oauth.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TokenVo {
    private String accessToken;
    private String account;
    private String clientId;
    /** Epoch ms. */
    private long createTime;
    /**
     * Also epoch ms: createTime plus the expire seconds times 1000.
     */
    private long expireTime;
    /** The token this one was switched from, else null. */
    private String switchFrom;
}
