/*
 * Declares the token endpoints as Spring request mappings: issuing a TokenEntity from an
 * AccessTokenVo, verifying an access_token, switching identity and exiting the switch, paging
 * tokens and forcing tokens out. Request bodies, query parameters and headers are bound by the
 * annotations on each parameter. The two verify overloads share a name, so they sit at separate
 * paths, /verify and /verify/default, which keeps Spring from seeing two handlers for the same
 * POST mapping. Identity switching validates its SwitchVo with Group1 constraints, while exiting
 * the switch checks only the Default group.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.base.framework.constraint.ValidationGroup;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AccessTokenVo;
import com.lc.ibps.cloud.oauth.entity.SwitchVo;
import com.lc.ibps.cloud.oauth.entity.TokenEntity;
import com.lc.ibps.cloud.oauth.entity.TokenParamVo;
import com.lc.ibps.cloud.oauth.entity.TokenVo;

import javax.validation.Valid;
import javax.validation.groups.Default;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * In the fuller verify, needContext and lightContext become false when the client omits them, and
 * the tenant comes from the optional X-Authorization-tenantid header. The query and remove
 * endpoints take the caller's token from the required X-Authorization-access_token header, while
 * both verify overloads read the token to check from the access_token request parameter. Query
 * takes a generic APIRequest body and answers with a page of TokenVo rows.
 */
public interface ITokenService {

	/**
	 * 申请授权
	 * @param accessTokenVo
	 * @return accessToken
	 */
	@RequestMapping(value="/apply", method= RequestMethod.POST)
	APIResult<TokenEntity> accessToken(@RequestBody(required=true) @Valid AccessTokenVo accessTokenVo);
	
	/**
	 * 校验accessToken
	 * @param accessToken
	 * @return OK校验通过，其他为校验异常的信息
	 */
	@RequestMapping(value="/verify", method= RequestMethod.POST)
	APIResult<String> verify(@RequestParam(name="access_token", required=true) String accessToken);
	
	/**
	 * 校验accessToken,是否需要获取上下文
	 * @param accessToken
	 * @param needContext
	 * @param lightContext
	 * @param tenantId
	 * @return
	 */
	@RequestMapping(value="/verify/default", method= RequestMethod.POST)
	APIResult<String> verify(@RequestParam(name="access_token", required=true) String accessToken, 
			@RequestParam(name="needContext", required=false, defaultValue="false") boolean needContext, 
			@RequestParam(name="lightContext", required=false, defaultValue="false") boolean lightContext,
			@RequestHeader(name="X-Authorization-tenantid", required=false) String tenantId);

	/**
	 * 切换身份
	 * @param switchVo
	 * @return
	 */
	@RequestMapping(value="/switch", method= RequestMethod.POST)
	APIResult<TokenEntity> switchUser(@RequestBody(required=true) @Validated(ValidationGroup.Group1.class) SwitchVo switchVo);
	
	/**
	 * 退出切换身份
	 * @param switchVo
	 * @return
	 */
	@RequestMapping(value="/switch/exit", method= RequestMethod.POST)
	APIResult<TokenEntity> exitSwitchUser(@RequestBody(required=true) @Validated({Default.class}) SwitchVo switchVo);
	
	
	/**
	 * LTM模式的token分页查询
	 * @param accessToken
	 * @param apiRequest
	 * @return
	 */
	@RequestMapping(value="/query", method= RequestMethod.POST)
	APIResult<APIPageList<TokenVo>> query(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken,
			@RequestBody(required=true) APIRequest apiRequest);
	
	/**
	 * 强制退出
	 * @param accessToken
	 * @param tokenParamVo
	 * @return
	 */
	@RequestMapping(value="/remove", method= RequestMethod.POST)
	APIResult<Void> remove(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken,
			@RequestBody(required=true) TokenParamVo tokenParamVo);


	
}
