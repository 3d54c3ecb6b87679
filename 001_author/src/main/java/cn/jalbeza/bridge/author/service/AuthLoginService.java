/*
 * Looks up the service path patterns a given user may access.
 */
package cn.jalbeza.bridge.author.service;

import java.util.List;

/**
 * 授权登录接口
 */
public interface AuthLoginService {


    public List<String> getServicePathList(Long userId);
}
