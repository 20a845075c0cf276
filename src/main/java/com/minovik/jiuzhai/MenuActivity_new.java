package com.minovik.jiuzhai;

/**
 * 主页的另一个名字，首页的Fragment通过它读取主页的静态数据
 */
public class MenuActivity_new extends MainActivity_New {
}
