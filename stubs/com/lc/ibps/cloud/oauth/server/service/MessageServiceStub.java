// Stand-in for the SMS and mail gateway: logs each message and keeps the last text per address.
package com.lc.ibps.cloud.oauth.server.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Service;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Service
public class MessageServiceStub implements IMessageService {
    @Getter
    private final Map<String, String> last = new ConcurrentHashMap<>();

    @Override
    public void send(String to, String text) {
        log.info("{}: {}", to, text);
        last.put(to, text);
    }
}
