/*
 * Numeric result codes, each constant carrying the integer returned by value(). The Javadoc groups
 * them by range: 0–2 general, 2xxx account and password, 4xxx data, 7xxx orders and 99xx request
 * problems.
 */
package com.fm.castillo.utils;

public enum FMErrorNo {
    /** 成功 result 为0，其它为错误类型 */
    SUCCESS(0),
    /** 失败 */
    FAILURE(1),
    /** 系统错误 */
    SYSTEM_ERROR(2),
    /** 2011：账号已经存在 */
    ACCOUNT_2011_EXSISTS(2011),
    /** 2012：账号不存在 */
    ACCOUNT_2012_NOT_EXISTS(2012),
    /** 2013：账号被锁定，禁止登录 */
    ACCOUNT_2013_LOCKED(2013),
    /** 2014：账号未激活 */
    ACCOUNT_2014_INACTIVE(2014),
    /** 2015：账号未授权 */
    ACCOUNT_2015_UNAUTHORIZED(2015),
    /** 2016：非权威信息 */
    ACCOUNT_2016_NON_AUTHORITATIVE_INFORMATION(2016),
    /** 2031：密码错误 */
    PASSWORD_2031_ERROR(2031),
    /** 2032：密码格式错误 */
    PASSWORD_2032_FORMAT_ILLEGAL(2032),
    /** 4001：数据格式错误 */
    DATA_4001_FORMAT_ERROR(4001),
    /** 4002：查无数据 */
    DATA_4002_NOT_FOUND(4002),
    /** 4004：数据已过期 */
    DATA_4004_OUT_OF_DATE(4004),
    /** 7001：订单不存在 */
    ORDER_7001_NOT_FOUND(7001),
    /** 7002：订单未支付 */
    ORDER_7002_NOT_PAID(7002),
    /** 7003：订单已支付 */
    ORDER_7003_ALREADY_PAID(7003),
    /** 7004：订单支付失败 */
    ORDER_7004_PAY_FAIL(7004),
    /** 9995：请求参数格式错误 */
    REQUEST_9995_PARAMS_ERROR(9995),
    /** 9996：请求资源不存在 */
    REQUEST_9996_NOT_FOUND(9996),
    /** 9997：请求已处理 */
    REQUEST_9997_GOT_IT(9997),
    /** 9998：禁止该请求 */
    REQUEST_9998_NOT_ALLOWED(9998),
    /**
     * This semicolon ends the constant list so that fields and methods can follow.
     */
    ;

    /**
     * Always overwritten by the constructor, so the initial 0 never survives.
     */
    private int value = 0;

    private FMErrorNo(int errno) {
            this.value = errno;
    }

    public int value() {
            return this.value;
    }
}
