/*
 * Implements the user credential service and receives the primary StpLogic bean through resource
 * injection.
 */
package cn.jalbeza.bridge.author.service.impl;

import cn.dev33.satoken.stp.StpLogic;
import cn.jalbeza.bridge.author.service.UserTokenService;

import jakarta.annotation.Resource;

public class UserTokenServiceImpl implements UserTokenService {

    @Resource
    private StpLogic stpLogic;

    public void page(){
    }
}
