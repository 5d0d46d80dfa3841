package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.provider.CacheSystemGenericProvider;

/**
 * 服务接口：从服务商实现：启动时注册需要缓存的系统数据
 *
 */
public interface ICacheSystemService extends CacheSystemGenericProvider {
}
