/*
 * Declares the registration, password-reset and verification-message endpoints under the /user
 * prefix as a Spring REST interface that an implementing controller inherits. Request bodies are
 * checked against different validation groups: Create for registering, Update for the three reset
 * paths. The SMS endpoints rely on method-level @NotBlank checks. Query parameters marked required
 * are enforced by Spring's binding before any method runs. Results come back wrapped in APIResult,
 * with Void where only success or failure is reported.
 */
package com.lc.ibps.cloud.oauth.server.provider;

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
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
@RequestMapping("/user")
public interface IRegService {

    /**
     * 注册是否开启。
     * <pre>
     *  判断用户注册是否开启，通过微服务接口直接请求注册接口，通过接口判断是否拒绝注册。
     * </pre>
     *
     * @return
     */
    @RequestMapping(value = "/open", method = RequestMethod.GET)
    APIResult<Boolean> open();

    /**
     * Answers GET /user/open/tenant. Like open, it takes no request parameters or body, so the
     * Boolean in the APIResult cannot depend on anything the caller sends through them.
     */
    @RequestMapping(value = "/open/tenant", method = RequestMethod.GET)
    APIResult<Boolean> openTenant();

    /**
     * 根据手机号获取注册信息
     *
     * @param mobile
     * @return
     */
    @RequestMapping(value = "/register/get", method = RequestMethod.GET)
    APIResult<RegDataPo> get(@RequestParam(name = "mobile", required = true) String mobile);

    /**
     * 注册信息修改
     *
     * @param changePasswdVo
     * @return
     */
    @RequestMapping(value = "/register/change/passwd", method = RequestMethod.POST)
    APIResult<Void> changePassword(@RequestBody(required = true) @Valid ChangePasswdVo changePasswdVo);

    /**
     * 注册信息保存
     *
     * @param regDataPo
     * @return
     */
    @RequestMapping(value = "/register", method = RequestMethod.POST)
    APIResult<Void> register(@RequestBody(required = true) @Validated(ValidationGroup.Create.class) RegDataPo regDataPo);


    /**
     * 用户重置密码。
     * <pre>
     *     该接口用于供不需要带token访问，用户重置密码。
     * <pre/>
     *
     * @param regDataPo
     * @return
     */
    @RequestMapping(value = "/reset/passwd", method = RequestMethod.POST)
    APIResult<Void> resetPasswd(@RequestBody(required = true) @Validated(ValidationGroup.Update.class) RegDataPo regDataPo);

    /**
     * 用户重置密码。
     * <pre>
     *     该接口用于供不需要带token访问，用户重置密码。
     * <pre/>
     *
     * @param resetPasswordVo 重置密码的数据对象。
     * @return
     */
    @RequestMapping(value = "/reset/passwd/vo", method = RequestMethod.POST)
    APIResult<Void> resetPasswd(@RequestBody(required = true) @Validated(ValidationGroup.Update.class) ResetPasswordVo resetPasswordVo);

    /**
     * 用户重置密码。
     * <pre>
     *     该接口用于供不需要带token访问，用户重置密码。
     * <pre/>
     *
     * @param regDataPo
     * @return
     */
    @RequestMapping(value = "/reset/passwd/tenant", method = RequestMethod.POST)
    APIResult<Void> resetPasswdTenant(@RequestBody(required = true) @Validated(ValidationGroup.Update.class) RegDataPo regDataPo);

    /**
     * 发送短信
     * <pre>
     *     只微服务接口判断保存起来。
     * </pre>
     *
     * @param mobile 手机号。
     * @param forget true表示发送忘记密码的短信，false表示发送普通验证短信。
     * @return
     */
    @RequestMapping(value = "/send/sms", method = RequestMethod.GET)
    APIResult<Void> sendSms(@NotBlank(message = "{com.lc.ibps.user.mobile}") @RequestParam(name = "mobile", required = true) String mobile, @RequestParam(name = "forget", required = true) boolean forget);

    /**
     * 发送邮箱或手机验证码。
     * <pre>
     *  调用微服务接口，由微服务接口发送短信或邮件验证码。
     * </pre>
     *
     * @param mobile 手机号。
     * @param email  邮箱。
     * @param forget true表示忘记密码，目前只针对手机的验证码。
     * @return
     */
    @RequestMapping(value = "/send/captcha", method = RequestMethod.GET)
    APIResult<Void> sendCaptcha(@RequestParam(name = "mobile", required = false) String mobile, @RequestParam(name = "email", required = false) String email, @RequestParam(name = "forget", required = true) boolean forget);


    /**
     * 发送短信
     *
     * @param mobile 手机号。
     * @param forget true表示发送忘记密码的短信，false表示发送普通验证短信。
     * @return
     */
    @RequestMapping(value = "/send/sms/tenant", method = RequestMethod.GET)
    APIResult<Void> sendSmsTenant(@NotBlank(message = "{com.lc.ibps.user.mobile}") @RequestParam(name = "mobile", required = true) String mobile, @RequestParam(name = "forget", required = true) boolean forget);
}
