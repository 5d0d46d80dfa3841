/*
 * Captcha request or answer, keyed by a caller-chosen requestId that links the image to its check.
 */
package com.lc.ibps.cloud.oauth.entity;

import lombok.Data;

@Data
public class CaptchaVo {
    private String requestId;
    private String captcha;
}
