/*
 * Status codes, each with its message, exposed through getters.
 */
package cn.jalbeza.basic.toolkit.domain;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 替身: 代替厂商库 cn.jalbeza.basic.toolkit 的结果状态，仅含被调用的状态。
 */
@Getter
@AllArgsConstructor
public enum ResultStatus {

    AUTH_UNLOGIN(4010, "未登录"),
    AUTH_INVALID(4011, "认证无效"),
    AUTH_TOKEN_INVALID(4012, "token 无效"),
    AUTH_TOKEN_EXPIRED(4013, "token 已过期"),
    AUTH_TOKEN_NULLIFY(4014, "token 已被顶下线"),
    AUTH_TOKEN_COERCE(4015, "token 已被踢下线"),
    AUTH_SERVICE_DENIED(4030, "无权访问该服务");

    private final int code;

    private final String message;

}
