/*
 * Declares a public interface with no methods, constants or nested types.
 */
package com.lc.ibps.cloud.provider;

public interface CacheSystemGenericProvider {
}
