/*
 * Tests sign-up and password reset through one-time codes sent by SMS or mail. Each test requests
 * a code, reads it back from the MessageServiceStub bean's per-address map and posts it. The tests
 * check that codes are single-use and bound to the endpoint family that issued them, and that
 * duplicate, unknown-user and closed sign-up cases are refused.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.lc.ibps.cloud.oauth.server.config.UserConfig;
import com.lc.ibps.cloud.oauth.server.service.MessageServiceStub;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;

class RegProviderTest extends ApiTest {
    @Autowired
    MessageServiceStub messages;
    /**
     * Shared configuration bean; flipping its sign-up switch affects later requests in this
     * context.
     */
    @Autowired
    UserConfig config;

    /**
     * forget=true asks for a code for an existing account, as for password reset; false asks for a
     * sign-up code.
     */
    private ResultActions send(String path, String name, String address, boolean forget) throws Exception {
        return mvc.perform(get(path).param(name, address).param("forget", String.valueOf(forget)));
    }

    /** Sends a code to the address and answers it, as read from the message stand-in. */
    private String code(String path, String name, String address, boolean forget) throws Exception {
        send(path, name, address, forget).andExpect(jsonPath("$.state").value(200));
        // The whole message text is taken as the code, so this relies on the message being the
        // bare code; an address never sent to yields null.
        return messages.getLast().get(address);
    }

    @Test
    void signUpThenLogIn() throws Exception {
        String register = "{'mobile':'13900000001','password':'bob123','name':'Bob','code':'%s'}";
        String code = code("/user/send/sms", "mobile", "13900000001", false);
        // A wrong code is rejected without spending the real one, which the next call still
        // accepts.
        json("/user/register", null, register, "x").andExpect(jsonPath("$.message").value("wrong code"));
        json("/user/register", null, register, code).andExpect(jsonPath("$.state").value(200));
        json("/user/register", null, register, code).andExpect(jsonPath("$.message").value("already registered"));
        send("/user/send/sms", "mobile", "13900000001", false).andExpect(jsonPath("$.message").value("already registered"));
        json("/user/login/apply", null, "{'username':'13900000001','password':'bob123','clientId':'web'}").andExpect(jsonPath("$.state").value(200));
        // Account defaults to the mobile, and password is absent because RegDataPo marks it
        // write-only for JSON.
        mvc.perform(get("/user/register/get").param("mobile", "13900000001"))
            .andExpect(jsonPath("$.data.account").value("13900000001")).andExpect(jsonPath("$.data.password").doesNotExist());

        code = code("/user/send/sms", "mobile", "13900000001", true);
        // The response is not checked here; the login below proves the new password took.
        json("/user/register/change/passwd", null, "{'mobile':'13900000001','code':'%s','password':'bob456'}", code);
        json("/user/login/apply", null, "{'username':'13900000001','password':'bob456','clientId':'web'}").andExpect(jsonPath("$.state").value(200));
    }

    @Test
    void resetCodesServeOnceAndOnlyTheirKind() throws Exception {
        String reset = "{'mobile':'13800000000','code':'%s','password':'admin123'}";
        String code = code("/user/send/sms/tenant", "mobile", "13800000000", true);
        // A tenant reset code is refused at the plain endpoint, yet that refusal does not spend
        // it.
        json("/user/reset/passwd", null, reset, code).andExpect(jsonPath("$.message").value("wrong code"));
        json("/user/reset/passwd/tenant", null, reset, code).andExpect(jsonPath("$.state").value(200));
        json("/user/reset/passwd/tenant", null, reset, code).andExpect(jsonPath("$.message").value("wrong code"));

        code = code("/user/send/captcha", "email", "admin@example.com", true);
        String byEmail = "{'email':'admin@example.com','code':'%s','password':'admin123'}";
        json("/user/reset/passwd/vo", null, byEmail, code).andExpect(jsonPath("$.state").value(200));
        json("/user/reset/passwd/vo", null, byEmail, code).andExpect(jsonPath("$.message").value("wrong code"));
        // Sets the shared account's password back to its starting value so other tests can still
        // sign in.
        json("/user/reset/passwd", null, reset, code("/user/send/sms", "mobile", "13800000000", true)).andExpect(jsonPath("$.state").value(200));
    }

    @Test
    void sendRefusesClosedSignUpAndBadAddresses() throws Exception {
        send("/user/send/sms", "mobile", "", false).andExpect(jsonPath("$.state").value(400));
        send("/user/send/sms", "mobile", "13900000002", true).andExpect(jsonPath("$.message").value("unknown user"));
        send("/user/send/captcha", "mobile", "", false).andExpect(jsonPath("$.message").value("mobile or email required"));
        // Sign-up is reopened in finally so the closed state does not carry into other tests.
        config.setRegisterOpen(false);
        try {
            mvc.perform(get("/user/open")).andExpect(jsonPath("$.data").value(false));
            send("/user/send/sms", "mobile", "13900000002", false).andExpect(jsonPath("$.message").value("sign-up closed"));
            json("/user/register", null, "{'mobile':'13900000002','password':'p','code':'1'}").andExpect(jsonPath("$.message").value("sign-up closed"));
        } finally {
            config.setRegisterOpen(true);
        }
        // With sign-up reopened, the tenant send path issues a code to the new mobile; code()
        // asserts state 200.
        code("/user/send/sms/tenant", "mobile", "13900000002", false);
    }
}
