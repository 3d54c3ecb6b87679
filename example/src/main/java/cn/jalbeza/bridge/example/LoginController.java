/*
 * Issues a login token for the given member, records the tenant id in that token's session under
 * x-tenant-id and returns the token as the response body.
 */
package cn.jalbeza.bridge.example;

import cn.dev33.satoken.stp.StpLogic;

import jakarta.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 登录: 代替真实部署中签发 token 的账户服务
 */
@RestController
public class LoginController {

    @Resource
    private StpLogic stpLogic;

    @GetMapping("/login")
    public String login(@RequestParam Long memberId, @RequestParam Long tenantId) {
        String token = stpLogic.createLoginSession(memberId);
        stpLogic.getTokenSessionByToken(token).set("x-tenant-id", tenantId);
        return token;
    }

}
