/*
 * Code and message pair written to JSON by Jackson, which wraps serialization errors in
 * IllegalStateException.
 */
package cn.jalbeza.basic.toolkit.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Getter;

/**
 * 替身: 代替厂商库 cn.jalbeza.basic.toolkit 的统一返回结果（状态码与消息）。
 */
@Getter
public class Result {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final int code;

    private final String message;

    private Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static Result failure(ResultStatus status, String message) {
        return new Result(status.getCode(), message);
    }

    public static Result failure(LogicException exception) {
        return failure(exception.getStatus(), exception.getMessage());
    }

    public String toJsonString() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

}
