/*
 * Throws LogicException of the status when false.
 */
package cn.jalbeza.basic.toolkit.domain;

/**
 * 替身: 代替厂商库 cn.jalbeza.basic.toolkit 的断言，条件不成立时抛出对应状态的业务异常。
 */
public final class LogicAssert {

    private LogicAssert() {
    }

    public static void isTrue(boolean expression, ResultStatus status) {
        if (!expression) {
            throw LogicException.of(status);
        }
    }

}
