/*
 * Runtime exception carrying a ResultStatus and its message.
 */
package cn.jalbeza.basic.toolkit.domain;

import lombok.Getter;

/**
 * 替身: 代替厂商库 cn.jalbeza.basic.toolkit 的业务异常，携带其结果状态。
 */
@Getter
public class LogicException extends RuntimeException {

    private final ResultStatus status;

    private LogicException(ResultStatus status) {
        super(status.getMessage());
        this.status = status;
    }

    public static LogicException of(ResultStatus status) {
        return new LogicException(status);
    }

}
