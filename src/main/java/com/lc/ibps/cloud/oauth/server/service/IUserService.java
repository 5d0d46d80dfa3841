/*
 * Declares the user-facing login endpoints as Spring request mappings. They cover password and
 * WeChat login, logout, image and SMS captchas, the client encryption settings, unlocking,
 * clearing local caches, reading the login context, rechecking a password and a third-party
 * authorization flow. Most calls made on behalf of a logged-in user read the token from the
 * required X-Authorization-access_token header. Logout instead reads it from the access_token
 * request parameter. The third-party endpoints getAuthorize and authorizeLogin require the Referer
 * header and bind it to a parameter named host. The two context overloads sit at /context and
 * /context/default; only the first requires a username parameter.
 */
package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.entity.CaptchaVo;
import com.lc.ibps.cloud.oauth.entity.LoginThirdPartyVo;
import com.lc.ibps.cloud.oauth.entity.LoginVo;
import com.lc.ibps.cloud.oauth.entity.LoginWechatVo;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;

import java.util.Map;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

public interface IUserService {
	
	/**
	 * 获取access_token码
	 * @param loginVo
	 * @return
	 */
	@RequestMapping(value="/login/apply", method= RequestMethod.POST)
	APIResult<String> login(@RequestBody(required=true) @Valid LoginVo loginVo);
	/**
	 * 获取access_token码
	 * @param wechatVo
	 * @return
	 */
	@RequestMapping(value="/login/wechat/apply", method= RequestMethod.POST)
	APIResult<String> loginByWechat(@RequestBody(required=true) @Valid LoginWechatVo wechatVo);
	
	/**
	 * 退出登录
	 * @param accessToken
	 * @return
	 */
	@RequestMapping(value="/logout", method= RequestMethod.POST)
	APIResult<String> logout(@RequestParam(name="access_token", required=true) String accessToken);
	
	/**
	 * 获取验证码
	 * @param captchaVo
	 * @return Base64
	 */
	@RequestMapping(value="/captcha", method= RequestMethod.POST)
	APIResult<Object> captcha(@RequestBody(required=true) CaptchaVo captchaVo);

	/**
	 * 检验验证码
	 * @param captchaVo
	 * @return
	 */
	@RequestMapping(value="/captcha/check", method= RequestMethod.POST)
	APIResult<Object> captchaCheck(@RequestBody(required=true) CaptchaVo captchaVo);
	
	/**
	 * 发送短信验证码
	 * @param requestId
	 * @param phone
	 * @return
	 */
	@RequestMapping(value="/phone/captcha", method= RequestMethod.GET)
	APIResult<String> phoneCaptcha(
			@RequestParam(name="requestId", required=false) String requestId, 
			@RequestParam(name="phone", required=true) String phone);
	
	/**
	 * 检测是否开启验证码
	 * @param requestId
	 * @return
	 */
	@RequestMapping(value="/captcha/open", method= RequestMethod.GET)
	APIResult<Boolean> captchaOpen(@RequestParam(name="requestId", required=false) String requestId);
	
	/**
	 * 获取客户端加密配置
	 * @return
	 */
	@RequestMapping(value="/client/encrypt/get", method= RequestMethod.GET)
	APIResult<UserConfig.Encrypt> getClientEncrypt();
	
	/**
	 *  解锁用户
	 * @param accessToken
	 * @return
	 */
	@RequestMapping(value="/unlock", method= RequestMethod.POST)
	APIResult<Void> unlock(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken);
	
	/**
	 * 清除自动登录的本地缓存
	 * @param accessToken
	 * @param keys
	 * @return
	 */
	@RequestMapping(value="/remove/auto/cache", method= RequestMethod.POST)
	APIResult<Void> removeAutoCache(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken, 
			@RequestBody(required=true) String[] keys);
	
	/**
	 * 获取上下文
	 * @param accessToken
	 * @param tenantId
	 * @param username
	 * @return
	 */
	@RequestMapping(value="/context", method= RequestMethod.POST)
	APIResult<Map<String,Object>> context(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken, 
			@RequestHeader(name="X-Authorization-tenantid", required=false) String tenantId,
			@RequestParam(name="username", required=true) String username);
	
	/**
	 * 获取上下文主要是身份信息
	 * @param accessToken
	 * @param tenantId
	 * @return
	 */
	@RequestMapping(value="/context/default", method= RequestMethod.POST)
	APIResult<Map<String,Object>> context(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken, 
			@RequestHeader(name="X-Authorization-tenantid", required=false) String tenantId);
	
	/**
	 * 清除Token本地主缓存
	 * @param accessToken
	 * @param token
	 * @return
	 */
	@RequestMapping(value="/cleanTokenCache", method= RequestMethod.POST)
	APIResult<Map<String,Object>> cleanTokenCache(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken,
			@RequestBody(required=true) String token);
	
	/**
	 * 清除用户本地缓存
	 * @param accessToken
	 * @param userId
	 * @return
	 */
	@RequestMapping(value="/cleanUserCache", method= RequestMethod.POST)
	APIResult<Map<String,Object>> cleanUserCache(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken, 
			@RequestBody(required=true) String userId);
	
	/**
	 * 验证密码(需要登录)
	 * @param accessToken
	 * @param loginVo
	 * @return
	 */
	@RequestMapping(value="/validation/password", method= RequestMethod.POST)
	APIResult<Boolean> validPass(@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken,
			@RequestBody(required=true) @Valid LoginVo loginVo);
	
	/**
	 * 第三方应用获取授权信息
	 * @param host
	 * @param source
	 * @param url
	 * @return
	 */
	@RequestMapping(value="/getAuthorize", method= RequestMethod.GET)
	APIResult<Map<String,String>> getAuthorize(@RequestHeader(name="Referer", required=true) String host,
			@RequestParam(name="source", required=true) String source,
			@RequestParam(name="url", required=true) String url);
	
	/**
	 * 第三方应用登录校验
	 * @param host
	 * @param loginThirdPartyVo
	 * @return
	 */
	@RequestMapping(value="/authorizeLogin", method= RequestMethod.POST)
	APIResult<String> authorizeLogin(@RequestHeader(name="Referer", required=true) String host, 
			@RequestBody(required=true) @Valid LoginThirdPartyVo loginThirdPartyVo);
	
	/**
	 * 获取用户信息
	 * @param accessToken
	 * @param code
	 * @return
	 */
	@RequestMapping(value="/getUserInfo", method= RequestMethod.POST)
	APIResult<Map<String,String>> getUserInfo(
			@RequestHeader(name="X-Authorization-access_token", required=true) String accessToken,
			@RequestParam(name="code", required=true) String code);
	
}
