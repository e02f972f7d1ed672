package org.velrerio.demo.worldsrv.support;

/**
 * 小工具，无状态，无日志
 */
public class S {

}
