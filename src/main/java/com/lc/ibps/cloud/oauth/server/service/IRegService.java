package com.lc.ibps.cloud.oauth.server.service;

import com.lc.ibps.base.framework.constraint.ValidationGroup;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.vo.ChangePasswdVo;
import com.lc.ibps.register.vo.ResetPasswordVo;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 *  注册服务
 *
 */

public interface IRegService {

	/**
	 * 是否开启手机注册
	 * @return
	 */
	@RequestMapping(value="/open", method= RequestMethod.GET)
	APIResult<Boolean> open();
	
	/**
	 * 是否开启手机注册
	 * @return
	 */
	@RequestMapping(value="/open/tenant", method= RequestMethod.GET)
	APIResult<Boolean> openTenant();
	
	/**
	 * 获取注册信息
	 * @param mobile
	 * @return
	 */
	@RequestMapping(value="/register/get", method= RequestMethod.GET)
	APIResult<RegDataPo> get(@RequestParam(name="mobile", required=true) String mobile);
	
	/**
	 * 验证码修改密码
	 * @param changePasswdVo
	 * @return
	 */
	@RequestMapping(value="/register/change/passwd", method= RequestMethod.POST)
	APIResult<Void> changePassword(@RequestBody(required=true) @Valid ChangePasswdVo changePasswdVo);
	
	
	/**
	 * 注册：注册系统管理员
	 * @param regDataPo
	 * @return
	 */
	@RequestMapping(value="/register", method= RequestMethod.POST)
	APIResult<Void> register(@RequestBody(required=true) @Validated(ValidationGroup.Create.class) RegDataPo regDataPo);
	
	/**
	 * 重置密码：忘记密码,修改密码
	 * @param regDataPo
	 * @return
	 */
	@RequestMapping(value="/reset/passwd", method= RequestMethod.POST)
	APIResult<Void> resetPasswd(@RequestBody(required=true) @Validated(ValidationGroup.Update.class) RegDataPo regDataPo);
	
	/**
	 * 重置密码：忘记密码,修改密码
	 * @param resetPasswordVo
	 * @return
	 */
	@RequestMapping(value="/reset/passwd/vo", method= RequestMethod.POST)
	APIResult<Void> resetPasswd(@RequestBody(required=true) @Validated(ValidationGroup.Update.class) ResetPasswordVo resetPasswordVo);
	
	/**
	 * 重置密码：忘记密码,修改密码
	 * @param regDataPo
	 * @return
	 */
	@RequestMapping(value="/reset/passwd/tenant", method= RequestMethod.POST)
	APIResult<Void> resetPasswdTenant(@RequestBody(required=true) @Validated(ValidationGroup.Update.class) RegDataPo regDataPo);
	
	/**
	 * 发送短信验证码
	 * @param mobile
	 * @param forget
	 * @return
	 */
	@RequestMapping(value="/send/sms", method= RequestMethod.GET)
	APIResult<Void> sendSms(@NotBlank(message="{com.lc.ibps.user.mobile}") @RequestParam(name="mobile", required=true) String mobile, 
			@RequestParam(name="forget", required=true) boolean forget);
	
	/**
	 * 发送验证码
	 * @param mobile
	 * @param email
	 * @param forget
	 * @return
	 */
	@RequestMapping(value="/send/captcha", method= RequestMethod.GET)
	APIResult<Void> sendCaptcha(@RequestParam(name="mobile", required=false) String mobile, 
			@RequestParam(name="email", required=false) String email, 
			@RequestParam(name="forget", required=true) boolean forget);
	
	/**
	 * 发送短信验证码
	 * @param mobile
	 * @param forget
	 * @return
	 */
	@RequestMapping(value="/send/sms/tenant", method= RequestMethod.GET)
	APIResult<Void> sendSmsTenant(@NotBlank(message="{com.lc.ibps.user.mobile}") @RequestParam(name="mobile", required=true) String mobile, 
			@RequestParam(name="forget", required=true) boolean forget);
}
