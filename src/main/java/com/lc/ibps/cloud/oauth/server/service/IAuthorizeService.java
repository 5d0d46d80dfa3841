package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AuthorizeCheckVo;
import com.lc.ibps.cloud.oauth.entity.AuthorizeVo;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *  授权服务
 *
 */

public interface IAuthorizeService {
	
	/**
	 * 申请授权码
	 * @param authorizeVo
	 * @return
	 */
	@RequestMapping(value="/apply", method= RequestMethod.POST)
	APIResult<String> authorize(@RequestBody(required=true) @Valid AuthorizeVo authorizeVo);
	
	/**
	 * 第三方跳转免登
	 * @param host
	 * @param source
	 * @param url
	 * @return
	 */
	@RequestMapping(value="/apply3rd", method= RequestMethod.POST)
	APIResult<String> apply3rd(@RequestHeader(name="Referer", required=true) String host, 
			@RequestParam(required=true) String source, 
			@RequestParam(required=true) String url);
	
	/**
	 * 登录状态的第三方跳转免登
	 * @param authorizeCheckVo
	 * @return
	 */
	@RequestMapping(value="/loginStateApply3rd", method= RequestMethod.POST)
	APIResult<String> loginStateApply3rd(@RequestBody(required=true) @Valid AuthorizeCheckVo authorizeCheckVo);
}
