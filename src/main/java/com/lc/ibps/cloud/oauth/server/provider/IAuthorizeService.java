/*
 * Declares the HTTP contract for issuing authorization codes under the /authorize prefix, as a
 * Spring REST interface whose mapping, binding and validation annotations an implementing
 * controller inherits. All three endpoints are POSTs that return a String inside APIResult: one
 * takes a validated JSON body, one reads the Referer header plus two query parameters, and one
 * takes a validated check object.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.AuthorizeCheckVo;
import com.lc.ibps.cloud.oauth.entity.AuthorizeVo;

import javax.validation.Valid;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/authorize")
public interface IAuthorizeService {

    /**
     * 申请authorize
     * <pre>
     * 	申请authorize授权码。
     * </pre>
     *
     * @param authorizeVo
     * @return
     */
    @RequestMapping(value = "/apply", method = RequestMethod.POST)
    APIResult<String> authorize(@RequestBody(required = true) @Valid AuthorizeVo authorizeVo);

    /**
     * 第三方应用申请authorize 获取code
     * <pre>
     * 	第三方应用申请authorize授权码，成功则返回URL。
     * </pre>
     *
     * @param referer 访问页面的地址
     * @param appId appId
     * @param redirectUrl 重定向到指定页面的URL
     * @return
     */
    @RequestMapping(value = "/apply3rd", method = RequestMethod.POST)
    APIResult<String> apply3rd(
        @RequestHeader(name = "Referer", required = true) String referer,
        @RequestParam(required = true) String appId, 
        @RequestParam(required = true) String redirectUrl);
    
    /**
     * 第三方应用登录状态下获取授权码code
     * <pre>
     * 	在第三方已经登录时，获取授权码code，成功则返回code。
     * </pre>
     *
     * @param authorizeCheckVo
     * @return
     */
    @RequestMapping(value = "/loginStateApply3rd", method = RequestMethod.POST)
    APIResult<String> loginStateApply3rd(@RequestBody(required = true) @Valid AuthorizeCheckVo authorizeCheckVo);
}
