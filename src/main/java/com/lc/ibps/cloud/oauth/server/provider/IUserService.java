/*
 * Declares login, logout, captcha, user-context, cache-cleanup and third-party sign-in endpoints
 * under the /user prefix as a Spring REST interface that an implementing controller inherits.
 * Login endpoints and validPass take bodies validated with @Valid. Most session-bound endpoints
 * read the token from the X-Authorization-access_token header, while logout takes it as an
 * access_token request parameter. The third-party flow is split into getAuthorize, authorizeLogin
 * and getUserInfo: the first two require a Referer header, and getUserInfo requires the
 * access-token header and a code parameter. Results are wrapped in APIResult, with Maps used where
 * several values come back together.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.CaptchaVo;
import com.lc.ibps.cloud.oauth.entity.LoginThirdPartyVo;
import com.lc.ibps.cloud.oauth.entity.LoginVo;
import com.lc.ibps.cloud.oauth.entity.LoginWechatVo;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;

import java.util.Map;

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
@RequestMapping("/user")
public interface IUserService {
    /**
     * 登录申请获取授权码。
     *
     * @param loginVo
     * @return
     */
    @RequestMapping(value = "/login/apply", method = RequestMethod.POST)
    APIResult<String> login(@RequestBody(required = true) @Valid LoginVo loginVo);

    @RequestMapping(value = "/login/wechat/apply", method = RequestMethod.POST)
    APIResult<String> loginByWechat(@RequestBody(required = true) @Valid LoginWechatVo loginWechatVo);

    /**
     * 退出登录。
     * <pre>
     *  1.把token设置为无效<br>
     *  2.清理掉微服务内缓存信息<br>
     * </pre>
     *
     * @param accessToken access_token
     * @return
     */
    @RequestMapping(value = "/logout", method = RequestMethod.POST)
    APIResult<String> logout(@RequestParam(name = "access_token", required = true) String accessToken);

    /**
     * 获取验证码。
     *
     * @param captchaVo
     * @return
     */
    @RequestMapping(value = "/captcha", method = RequestMethod.POST)
    APIResult<Object> captcha(@RequestBody(required = true) CaptchaVo captchaVo);

    /**
     * 校验验证码。
     *
     * @param captchaVo
     * @return
     */
    @RequestMapping(value = "/captcha/check", method = RequestMethod.POST)
    APIResult<Object> captchaCheck(@RequestBody(required = true) CaptchaVo captchaVo);

    /**
     * 获取用户登录手机验证码。
     *
     * @param requestId requestId
     * @param phone phone
     * @return 验证码。
     */
    @RequestMapping(value = "/phone/captcha", method = RequestMethod.GET)
    APIResult<String> phoneCaptcha(@RequestParam(name = "requestId", required = false) String requestId
        , @RequestParam(name = "phone", required = true) String phone);

    /**
     * 获取是否需要验证码
     *
     * @param requestId requestId
     * @return
     */
    @RequestMapping(value = "/captcha/open", method = RequestMethod.GET)
    APIResult<Boolean> captchaOpen(@RequestParam(name = "requestId", required = false) String requestId);


    /**
     * 获取客户端的秘钥。
     * <pre>
     *  适用于登录后，各微服务通过通过会话加密，保存客户端的秘钥。
     * </pre>
     *
     * @return 真实客户端的秘钥。
     */
    @RequestMapping(value = "/client/encrypt/get", method = RequestMethod.GET)
    APIResult<UserConfig.Encrypt> getClientEncrypt();

    /**
     * 解锁
     *
     * @param accessToken 认证码
     * @return
     */
    @RequestMapping(value = "/unlock", method = RequestMethod.POST)
    APIResult<Void> unlock(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken);

    /**
     * keys is bound from a JSON array in the body. required=true only demands that a body exists,
     * so an empty array passes binding and reaches the method. The access-token header is
     * mandatory.
     */
    @RequestMapping(value = "/remove/auto/cache", method = RequestMethod.POST)
    APIResult<Void> removeAutoCache(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken, @RequestBody(required = true) String[] keys);

    /**
     * 获取用户上下文
     *
     * @param accessToken 认证码
     * @param username    用户名称，该字段系统明确不使用，标识为弃用字段，后续可以删除。
     * @return 用户上下文的map对象。
     */
    @RequestMapping(value = "/context", method = RequestMethod.POST)
    APIResult<Map<String, Object>> context(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken,
                                           @RequestHeader(name= "X-Authorization-tenantid", required = false) String tenantId,
                                           @RequestParam(name = "username", required = true) String username);

    /**
     * 获取用户上下文
     *
     * @param accessToken 认证码
     * @return 用户上下文的map对象。
     */
    @RequestMapping(value = "/context/default", method = RequestMethod.POST)
    APIResult<Map<String, Object>> context(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken
        , @RequestHeader(name= "X-Authorization-tenantid", required = false) String tenantId);

    /**
     * 清理Token相关的缓存
     *
     * @return
     */
    @RequestMapping(value = "/cleanTokenCache", method = RequestMethod.POST)
    APIResult<Map<String, Object>> cleanTokenCache(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken, @RequestBody(required = true) String token);

    /**
     * 清理用户相关的缓存
     *
     * @return
     */
    @RequestMapping(value = "/cleanUserCache", method = RequestMethod.POST)
    APIResult<Map<String, Object>> cleanUserCache(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken, @RequestBody(required = true) String userId);
    /**
     * 第三方应用登录验证用户名和密码是否正确
     *
     * @return
     */
    @RequestMapping(value = "/validation/password", method = RequestMethod.POST)
    APIResult<Boolean> validPass(@RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken, @RequestBody(required = true) @Valid LoginVo loginVo);
    /**
     * 获取第三方应用授权code接口
     * <pre>
     * 	获取第三方应用授权码code和授权地址。
     * </pre>
     *
     * @param referer 访问页面的地址
     * @param source 来源
     * @param url 重定向到指定页面的URL
     * @return
     */
    @RequestMapping(value = "/getAuthorize", method = RequestMethod.GET)
    APIResult<Map<String, String>> getAuthorize(
        @RequestHeader(name = "Referer", required = true) String referer,
        @RequestParam(name = "source", required = true) String source, 
        @RequestParam(name = "url", required = true) String url);
    /**
     * 登录接口
     * <pre>
     * 	获取到用户登录并重定向到指定页面。
     * </pre>
     *
     * @param referer 访问页面的地址
     * @param loginThirdPartyVo 登录信息和当前应用的相关信息对象
     * @return
     */
    @RequestMapping(value = "/authorizeLogin", method = RequestMethod.POST)
    APIResult<String> authorizeLogin(
        @RequestHeader(name = "Referer", required = true) String referer,
        @RequestBody(required = true) @Valid LoginThirdPartyVo loginThirdPartyVo);
    /**
     * 获取登录用户信息
     * <pre>
     * 	获取到用户信息。
     * </pre>
     *
     * @param accessToken 认证码
     * @param code 第三方code
     * @return
     */
    @RequestMapping(value = "/getUserInfo", method = RequestMethod.POST)
    APIResult<Map<String, String>> getUserInfo(
        @RequestHeader(name = "X-Authorization-access_token", required = true) String accessToken,
        @RequestParam(name = "code", required = true) String code);
}
