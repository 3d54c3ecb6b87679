/*
 * Renders any error thrown during the Sa-Token filter check as a JSON Result string. A
 * LogicException keeps its own status, and any other error becomes an invalid-auth failure
 * carrying the exception message.
 */
package cn.jalbeza.bridge.author.strategy;

import cn.dev33.satoken.filter.SaFilterErrorStrategy;
import cn.jalbeza.basic.toolkit.domain.LogicException;
import cn.jalbeza.basic.toolkit.domain.Result;
import cn.jalbeza.basic.toolkit.domain.ResultStatus;

public class AuthErrorStrategy implements SaFilterErrorStrategy {

    @Override
    public Object run(Throwable e) {
        if (e instanceof LogicException) {
            return Result.failure((LogicException) e).toJsonString();
        }
        return Result.failure(ResultStatus.AUTH_INVALID, e.getMessage()).toJsonString();
    }

}
