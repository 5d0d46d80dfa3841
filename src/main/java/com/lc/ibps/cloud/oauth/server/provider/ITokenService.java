/*
 * Declares token endpoints under /authentication as a Spring REST interface: exchanging an
 * authorization code for a token, verifying a token, switching to and back from another user, and
 * listing or removing tokens. verify reads the token from the access_token request parameter,
 * while query and remove read it from the X-Authorization-access_token header. SwitchVo is
 * validated against a different group on each of the two switch endpoints. Token results return as
 * TokenEntity, verification as a String, listing as a page of TokenVo, all inside APIResult.
 */
package com.lc.ibps.cloud.oauth.server.provider;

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
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/authentication")
public interface ITokenService {
    /**
     * 申请access_token。
     * <pre>
     *     使用authorization_code获取access_token。
     * </pre>
     *
     * @param accessTokenVo
     * @return
     */
    @RequestMapping(value = "/apply", method = RequestMethod.POST)
    APIResult<TokenEntity> accessToken(@RequestBody(required = true) @Valid AccessTokenVo accessTokenVo);

    /**
     * 校验access_token。
     * <pre>
     *     1.校验access_token是否正确。
     *     2.获取access_token的过期时间。
     *     3.用户所属岗位。
     * </pre>
     *
     * @param accessToken 认证码。
     * @return
     */
    @RequestMapping(value = "/verify", method = RequestMethod.POST)
    APIResult<String> verify(@RequestParam(name = "access_token", required = true) String accessToken);

    /**
     * Overloads verify at /authentication/verify/default. needContext and lightContext are
     * primitive booleans whose defaultValue makes an omitted flag bind as false rather than fail.
     * The tenant header is optional and binds as null when absent.
     */
    @RequestMapping(value = "/verify/default", method = RequestMethod.POST)
    APIResult<String> verify(@RequestParam(name = "access_token", required = true) String accessToken,
                             @RequestParam(name = "needContext", required = false, defaultValue = "false") boolean needContext,
                             @RequestParam(name = "lightContext", required = false, defaultValue = "false") boolean lightContext,
                             @RequestHeader(name= "X-Authorization-tenantid", required = false) String tenantId);

    /**
     * 切换用户。
     *
     * @param switchVo
     * @return
     */
    @RequestMapping(value = "/switch", method = RequestMethod.POST)
    APIResult<TokenEntity> switchUser(@RequestBody(required = true) @Validated({ValidationGroup.Group1.class}) SwitchVo switchVo);


    /**
     * 用户切换用户后退出。
     *
     * @param switchVo
     * @return
     */
    @RequestMapping(value = "/switch/exit", method = RequestMethod.POST)
    APIResult<TokenEntity> exitSwitchUser(@RequestBody(required = true) @Validated({Default.class}) SwitchVo switchVo);


    /**
     * 查询用户的Token列表。
     *
     * @param accessToken
     * @return
     */
    @RequestMapping(value = "/query", method = RequestMethod.POST)
    APIResult<APIPageList<TokenVo>> query(
        @RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken,
        @RequestBody(required = true) APIRequest apiRequest);

    /**
     * 删除token
     *
     * @param tokenParamVo
     * @return
     */
    @RequestMapping(value = "/remove", method = RequestMethod.POST)
    APIResult<Void> remove(
        @RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken,
        @RequestBody(required = true) TokenParamVo tokenParamVo);
}
