package com.minovik.jiuzhai.scenicservice;

/**
 * 九寨门票支付页面，调用者使用的名称
 */
public class JiuzhaiTicketsActivity extends JiuzhaiTicketsActivity2 {
}
