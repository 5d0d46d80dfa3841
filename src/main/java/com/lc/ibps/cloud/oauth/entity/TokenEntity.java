/*
 * What clients get back for a token: its value and the seconds it has left, computed when the
 * object is built.
 */
package com.lc.ibps.cloud.oauth.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class TokenEntity {
    private String accessToken;
    /** Seconds left. */
    private long expiresIn;
}
