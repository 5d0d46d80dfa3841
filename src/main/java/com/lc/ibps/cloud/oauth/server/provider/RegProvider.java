/*
 * Sign-up and password-reset endpoints over the user list in UserConfig. Sending a code and using
 * it are separate calls. sendCode keeps a six-digit code under an "sms:" or "tenant:" key for the
 * address, and register or resetPassword spends it when it matches. The tenant variants use the
 * tenant prefix, so a code sent by one flow never satisfies the other.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.SMS;
import static com.lc.ibps.cloud.oauth.server.repository.OAuthRepository.check;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.oauth.server.config.UserConfig;
import com.lc.ibps.cloud.oauth.server.repository.OAuthRepository;
import com.lc.ibps.register.persistence.entity.RegDataPo;
import com.lc.ibps.register.vo.ChangePasswdVo;
import com.lc.ibps.register.vo.ResetPasswordVo;

import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RestController;

import lombok.RequiredArgsConstructor;

@RestController
@RequiredArgsConstructor
public class RegProvider implements IRegService {
    private final OAuthRepository repository;
    private final UserConfig config;

    @Override
    public APIResult<Boolean> open() {
        return APIResult.success(config.isRegisterOpen());
    }

    @Override
    public APIResult<Boolean> openTenant() {
        return APIResult.success(config.isRegisterOpenTenant());
    }

    @Override
    public APIResult<RegDataPo> get(String mobile) {
        // Looks up by mobile only, so a user with only an email is not found here, unlike with
        // byAddress.
        RegDataPo user = repository.user(RegDataPo::getMobile, mobile);
        check(user != null, "unknown user");
        return APIResult.success(user);
    }

    @Override
    public APIResult<Void> changePassword(ChangePasswdVo changePasswdVo) {
        // Takes the same path as a forgotten-password reset: it needs a live code sent to the
        // mobile, not the old password.
        repository.resetPassword(changePasswdVo.getMobile(), changePasswdVo.getCode(), changePasswdVo.getPassword(), false);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> register(RegDataPo regDataPo) {
        // The code check runs last, and matches spends only on success. So a closed sign-up or a
        // duplicate mobile is refused without using up the code.
        check(config.isRegisterOpen(), "sign-up closed");
        check(repository.byAddress(regDataPo.getMobile()) == null, "already registered");
        check(repository.matches(SMS + regDataPo.getMobile(), regDataPo.getCode(), true), "wrong code");
        // The new user copies only selected fields, so others in the request, such as the admin
        // flag, are not taken over. The account is the mobile, so later logins use the mobile as
        // the username.
        RegDataPo user = new RegDataPo();
        user.setAccount(regDataPo.getMobile());
        user.setMobile(regDataPo.getMobile());
        user.setPassword(regDataPo.getPassword());
        user.setName(regDataPo.getName());
        user.setEmail(regDataPo.getEmail());
        // Registration consists of this add to the shared user list that every lookup scans.
        config.getUsers().add(user);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> resetPasswd(RegDataPo regDataPo) {
        repository.resetPassword(regDataPo.getMobile(), regDataPo.getCode(), regDataPo.getPassword(), false);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> resetPasswd(ResetPasswordVo resetPasswordVo) {
        String address = StringUtils.hasText(resetPasswordVo.getMobile()) ? resetPasswordVo.getMobile() : resetPasswordVo.getEmail();
        repository.resetPassword(address, resetPasswordVo.getCode(), resetPasswordVo.getPassword(), false);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> resetPasswdTenant(RegDataPo regDataPo) {
        // The tenant flag makes the code be looked up under the tenant prefix, so only a code from
        // sendSmsTenant works here.
        repository.resetPassword(regDataPo.getMobile(), regDataPo.getCode(), regDataPo.getPassword(), true);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> sendSms(String mobile, boolean forget) {
        // With forget true the user must be known; with forget false the mobile must be unknown
        // and sign-up must be open.
        repository.sendCode(mobile, forget, false);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> sendCaptcha(String mobile, String email, boolean forget) {
        String address = StringUtils.hasText(mobile) ? mobile : email;
        // Fails only when both the mobile and the email are blank.
        check(StringUtils.hasText(address), "mobile or email required");
        repository.sendCode(address, forget, false);
        return APIResult.success(null);
    }

    @Override
    public APIResult<Void> sendSmsTenant(String mobile, boolean forget) {
        repository.sendCode(mobile, forget, true);
        return APIResult.success(null);
    }
}
