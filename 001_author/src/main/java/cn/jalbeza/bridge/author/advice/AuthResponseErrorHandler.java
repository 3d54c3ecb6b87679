/*
 * Turns a NotLoginException raised in a controller into a failure Result that carries the unlogin
 * status and the exception's message, and it is checked ahead of other advice because it has the
 * highest precedence.
 */
package cn.jalbeza.bridge.author.advice;

import cn.dev33.satoken.exception.NotLoginException;
import cn.jalbeza.basic.toolkit.domain.Result;
import cn.jalbeza.basic.toolkit.domain.ResultStatus;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@Order(Ordered.HIGHEST_PRECEDENCE)
@RestControllerAdvice
public class AuthResponseErrorHandler {

    /**
     * The HTTP status stays 200, so clients must detect the login failure from the Result body
     * rather than from the status code.
     */
    @ResponseStatus(HttpStatus.OK)
    @ExceptionHandler(NotLoginException.class)
    public Object handleUnAuthorizedException(NotLoginException exception) {
        return Result.failure(ResultStatus.AUTH_UNLOGIN, exception.getMessage());
    }

}
