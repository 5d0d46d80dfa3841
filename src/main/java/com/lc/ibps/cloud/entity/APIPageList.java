/*
 * One page of results plus the total count of all matching items, as TokenProvider.query fills it.
 */
package com.lc.ibps.cloud.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class APIPageList<T> {
    private List<T> dataResult;
    private int totalCount;
}
