/*
 * Paging input, defaulting to page 1 with ten items per page.
 */
package com.lc.ibps.cloud.entity;

import lombok.Data;

@Data
public class APIRequest {
    /** From 1. */
    private int page = 1;
    private int limit = 10;
}
