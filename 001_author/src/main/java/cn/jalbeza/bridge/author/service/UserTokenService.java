package cn.jalbeza.bridge.author.service;

/**
 * 用户凭证管理
 */
public interface UserTokenService {
}
