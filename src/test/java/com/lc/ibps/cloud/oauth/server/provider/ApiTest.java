/*
 * Base for the HTTP tests: boots the full Spring Boot context with MockMvc and gives subclasses
 * helpers to post JSON, read fields by JSONPath and obtain tokens. Sign-in runs in two steps:
 * code() posts credentials to /user/login/apply for a one-time code, and token() trades that code,
 * with a client id and secret, at /authentication/apply for an access token.
 */
package com.lc.ibps.cloud.oauth.server.provider;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole application, called through HTTP; JSON bodies are written with ' for ".
 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {
    @Autowired
    MockMvc mvc;

    /**
     * Formats before swapping quotes, so any ' inside args also becomes "; e.g. body("{'a':'%s'}",
     * "x") gives {"a":"x"}.
     */
    String body(String json, Object... args) {
        return String.format(json, args).replace('\'', '"');
    }

    ResultActions json(MockHttpServletRequestBuilder request, String json, Object... args) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body(json, args)));
    }

    /**
     * A null token is sent as an empty X-Authorization-access_token header rather than left out.
     */
    ResultActions json(String path, String token, String json, Object... args) throws Exception {
        return json(post(path).header("X-Authorization-access_token", token == null ? "" : token), json, args);
    }

    <T> T read(ResultActions result, String path) throws Exception {
        return JsonPath.read(result.andReturn().getResponse().getContentAsString(), path);
    }

    String code(String username, String password) throws Exception {
        return read(json("/user/login/apply", null, "{'username':'%s','password':'%s','clientId':'web'}", username, password), "$.data");
    }

    String token(String clientId, String secret, String code) throws Exception {
        return read(json("/authentication/apply", null, "{'clientId':'%s','clientSecret':'%s','authorizeCode':'%s'}", clientId, secret, code),
            "$.data.accessToken");
    }

    /**
     * Chains both steps for the web client; each call spends a fresh code.
     */
    String token(String username, String password) throws Exception {
        return token("web", "web-secret", code(username, password));
    }
}
