/*
 * Tests login and the user endpoints around it: one-time login codes, lockout after repeated wrong
 * passwords, a captcha demanded after a failed login, WeChat login, per-token context caching,
 * logout and third-party app login through a Referer-checked code. Refusals are checked by message
 * or state, and single-use codes and captchas are checked by a second use that fails.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.greaterThan;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

class UserProviderTest extends ApiTest {
    /**
     * Unknown users and wrong passwords both get this message.
     */
    private static final String WRONG = "wrong username or password";

    @Test
    void loginGivesCodeForTokenUsedOnce() throws Exception {
        String code = code("admin", "admin123");
        String token = token("web", "web-secret", code);
        mvc.perform(post("/authentication/verify").param("access_token", token))
            .andExpect(jsonPath("$.data").value("OK"));
        // Reusing a code that already bought a token fails.
        json("/authentication/apply", null, "{'clientId':'web','clientSecret':'web-secret','authorizeCode':'%s'}", code)
            .andExpect(jsonPath("$.message").value("invalid code"));
        json("/user/login/apply", null, "{'username':'','password':'x','clientId':'web'}").andExpect(jsonPath("$.state").value(400));
        json("/user/login/apply", null, "{'username':'admin','password':'admin123','clientId':'nope'}")
            .andExpect(jsonPath("$.message").value("unknown client"));
    }

    @Test
    void wrongPasswordsLockUntilUnlock() throws Exception {
        // Taken before the lockout, this token still works afterwards to call unlock for its own
        // account.
        String token = token("alice", "alice123");
        json("/user/login/apply", null, "{'username':'ghost','password':'x','clientId':'web'}").andExpect(jsonPath("$.message").value(WRONG));
        for (int i = 0; i < 5; i++) {
            json("/user/login/apply", null, "{'username':'alice','password':'bad','clientId':'web'}").andExpect(jsonPath("$.message").value(WRONG));
        }
        // After five straight failures, even the right password is refused.
        json("/user/login/apply", null, "{'username':'alice','password':'alice123','clientId':'web'}")
            .andExpect(jsonPath("$.message").value("account locked"));
        json("/user/unlock", token, "").andExpect(jsonPath("$.state").value(200));
        json("/user/login/apply", null, "{'username':'alice','password':'alice123','clientId':'web'}").andExpect(jsonPath("$.state").value(200));
    }

    @Test
    void failedLoginDemandsCaptcha() throws Exception {
        // The captcha requirement is tracked per requestId: off for a fresh id, on after one
        // failed login with it.
        mvc.perform(get("/user/captcha/open").param("requestId", "r-captcha")).andExpect(jsonPath("$.data").value(false));
        json("/user/login/apply", null, "{'username':'admin','password':'bad','clientId':'web','requestId':'r-captcha'}");
        mvc.perform(get("/user/captcha/open").param("requestId", "r-captcha")).andExpect(jsonPath("$.data").value(true));
        String login = "{'username':'admin','password':'admin123','clientId':'web','requestId':'r-captcha','captcha':'%s'}";
        // An empty captcha is refused even with the right password.
        json("/user/login/apply", null, login, "").andExpect(jsonPath("$.message").value("wrong captcha"));

        // Returns the captcha image for that requestId as a PNG data URI.
        String image = read(json("/user/captcha", null, "{'requestId':'r-captcha'}"), "$.data");
        assertThat(image).startsWith("data:image/png;base64,iVBOR");

        // For a known phone this returns a captcha for the requestId in data.
        String sent = read(mvc.perform(get("/user/phone/captcha").param("requestId", "r-captcha").param("phone", "13800000000")), "$.data");
        // Checking the captcha does not spend it: login with it succeeds next, and only a second
        // login fails.
        json("/user/captcha/check", null, "{'requestId':'r-captcha','captcha':'%s'}", sent).andExpect(jsonPath("$.data").value(true));
        json("/user/login/apply", null, login, sent).andExpect(jsonPath("$.state").value(200));
        json("/user/login/apply", null, login, sent).andExpect(jsonPath("$.message").value("wrong captcha"));
        mvc.perform(get("/user/phone/captcha").param("phone", "139")).andExpect(jsonPath("$.message").value("unknown user"));
    }

    @Test
    void wechatLogin() throws Exception {
        // WechatServiceStub uses the code itself as the openid, so this code must match the openid
        // bound to an account.
        String token = token("web", "web-secret", read(json("/user/login/wechat/apply", null, "{'code':'wx-alice','clientId':'web'}"), "$.data"));
        json("/user/context/default", token, "").andExpect(jsonPath("$.data.account").value("alice"));
        // An openid bound to no account ends in state 500 rather than a message.
        json("/user/login/wechat/apply", null, "{'code':'wx-nobody','clientId':'web'}").andExpect(jsonPath("$.state").value(500));
    }

    @Test
    void contextIsCachedPerTokenAndTenantUntilCleaned() throws Exception {
        String token = token("alice", "alice123");
        json("/user/context/default", token, "").andExpect(jsonPath("$.data.tenantId").value("t1"));
        // Another tenant header builds a second cached context for the same token, which keeps the
        // token's client.
        mvc.perform(post("/user/context").param("username", "x").header("X-Authorization-access_token", token).header("X-Authorization-tenantid", "t2"))
            .andExpect(jsonPath("$.data.tenantId").value("t2")).andExpect(jsonPath("$.data.clientId").value("web"));
        // The body is the bare token; two entries go, matching the two tenant contexts built
        // above.
        json("/user/cleanTokenCache", token, token).andExpect(jsonPath("$.data.removed").value(2));
        json("/user/context/default", token, "");
        json("/user/cleanUserCache", token, "alice").andExpect(jsonPath("$.data.removed").value(greaterThan(0)));
        // Takes a JSON array of cache keys, here the token followed by ':null'.
        json("/user/remove/auto/cache", token, "['%s:null']", token).andExpect(jsonPath("$.state").value(200));
        json("/user/context/default", "nope", "").andExpect(jsonPath("$.message").value("invalid token"));
    }

    @Test
    void logoutEndsTheToken() throws Exception {
        String token = token("admin", "admin123");
        json("/user/validation/password", token, "{'username':'alice','password':'alice123'}").andExpect(jsonPath("$.data").value(true));
        json("/user/validation/password", token, "{'username':'alice','password':'bad'}").andExpect(jsonPath("$.data").value(false));
        // Logout takes the token as a request parameter; afterwards the token is refused.
        mvc.perform(post("/user/logout").param("access_token", token));
        json("/user/validation/password", token, "{'username':'alice','password':'alice123'}")
            .andExpect(jsonPath("$.message").value("invalid token"));
    }

    @Test
    void thirdPartyAppLogsInThroughItsHost() throws Exception {
        mvc.perform(get("/user/getAuthorize").header("Referer", "http://evil.test/").param("source", "crm").param("url", "http://localhost/app"))
            .andExpect(jsonPath("$.message").value("host refused: http://evil.test/"));
        String code = read(mvc.perform(get("/user/getAuthorize").header("Referer", "http://localhost/")
            .param("source", "crm").param("url", "http://localhost/app")), "$.data.code");
        String token = token("admin", "admin123");
        // Before any user logs in against it the code is not usable, and this refusal does not
        // spend it.
        json("/user/getUserInfo?code=" + code, token, "").andExpect(jsonPath("$.message").value("invalid code"));

        String login = "{'username':'alice','password':'alice123','code':'%s'}";
        json(post("/user/authorizeLogin").header("Referer", "http://evil.test/"), login, code).andExpect(jsonPath("$.state").value(500));
        // A Referer path other than the app's passes, so the path is not compared; success returns
        // the app URL with the code appended.
        json(post("/user/authorizeLogin").header("Referer", "http://localhost/x"), login, code)
            .andExpect(jsonPath("$.data").value("http://localhost/app?code=" + code));
        // The code now resolves to the user who logged in, and only once.
        json("/user/getUserInfo?code=" + code, token, "").andExpect(jsonPath("$.data.account").value("alice"));
        json("/user/getUserInfo?code=" + code, token, "").andExpect(jsonPath("$.message").value("invalid code"));
    }
}
