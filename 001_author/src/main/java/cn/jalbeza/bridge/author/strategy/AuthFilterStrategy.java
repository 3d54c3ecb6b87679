/*
 * Acts as the Sa-Token filter's check for each matched request. It requires a valid login and
 * loads the user's permitted service paths. When service auth is enabled, it rejects a request
 * whose path matches none of those paths. Every failure leaves as a LogicException, which the
 * configured error strategy turns into the reply. Each NotLoginException type maps to its own
 * token status, and any other unexpected exception becomes the unlogin status.
 */
package cn.jalbeza.bridge.author.strategy;

import cn.dev33.satoken.exception.NotLoginException;
import cn.dev33.satoken.filter.SaFilterAuthStrategy;
import cn.dev33.satoken.router.SaRouter;
import cn.dev33.satoken.stp.StpLogic;
import cn.jalbeza.basic.toolkit.domain.LogicAssert;
import cn.jalbeza.basic.toolkit.domain.LogicException;
import cn.jalbeza.basic.toolkit.domain.ResultStatus;
import cn.jalbeza.bridge.author.domain.AuthProperties;
import cn.jalbeza.bridge.author.service.AuthLoginService;

import jakarta.annotation.Resource;

import java.util.List;

public class AuthFilterStrategy implements SaFilterAuthStrategy {

    @Resource
    private StpLogic stpLogic;
    @Resource
    private AuthProperties authProperties;
    @Resource
    private AuthLoginService authLoginService;

    /**
     * 对 Auth 校验函数封装：
     * Sa-Token 重定向与返回 JSON 信息的封装
     */
    @Override
    public void run(Object obj) {

        try {
            // 校验登录状态
            stpLogic.checkLogin();
            // 登录会话
            Long memberId = stpLogic.getLoginIdAsLong();
            // 服务权限校验 当前用户是否有访问对应服务的权限
            List<String> serviceList = this.authLoginService.getServicePathList(memberId);
            // 判断是否启用服务权限校验（开发阶段的过程可以先关闭服务权限校验）， 默认不开启
            if (authProperties.getEnableServiceAuth()) {
                // 判断目标服务是否在用户可访问列表中
                if (!SaRouter.match(serviceList).isHit) {
                    throw  LogicException.of(ResultStatus.AUTH_SERVICE_DENIED);
                }
            }
        } catch (NotLoginException e) {
            // 处理 sa-token 处理结果 -1 代表无 token、-2 代表 token 无效、-3 代表 token 已过期、-4 代表 token 已被顶下线, -5 代表 token 已被踢下线
            LogicAssert.isTrue(!NotLoginException.NOT_TOKEN.equals(e.getType()), ResultStatus.AUTH_TOKEN_INVALID);
            // Each assert throws as soon as its type matches, so the first match decides the
            // status. A missing token and an invalid token report the same status.
            LogicAssert.isTrue(!NotLoginException.INVALID_TOKEN.equals(e.getType()), ResultStatus.AUTH_TOKEN_INVALID);
            LogicAssert.isTrue(!NotLoginException.TOKEN_TIMEOUT.equals(e.getType()), ResultStatus.AUTH_TOKEN_EXPIRED);
            LogicAssert.isTrue(!NotLoginException.BE_REPLACED.equals(e.getType()), ResultStatus.AUTH_TOKEN_NULLIFY);
            LogicAssert.isTrue(!NotLoginException.KICK_OUT.equals(e.getType()), ResultStatus.AUTH_TOKEN_COERCE);
            // 其余类型（如 -6 代表 token 已被冻结）统一按未登录处理
            throw LogicException.of(ResultStatus.AUTH_UNLOGIN);
        } catch (LogicException e) {
            // 直接抛出异常
            throw  e;
        } catch (Exception e) {
            // 统一的未登录异常， 避免与sa-token 处理冲突
            throw LogicException.of(ResultStatus.AUTH_UNLOGIN);
        }
    }
}
