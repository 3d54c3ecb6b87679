/*
 * Empty abstract base for service implementations; it declares no members and implements no
 * interface.
 */
package cn.jalbeza.bridge.mybatis.service.impl;

public abstract class BasicServiceImpl {
}
