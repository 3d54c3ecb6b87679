package cn.jalbeza.bridge.mongo.service;

/**
 * 描述: 定义基类方法
 *
 */
public interface BasicService {
}
