/*
 * Empty interface for services; it declares no methods yet.
 */
package cn.jalbeza.bridge.mybatis.service;

public interface BasicService {
}
