/*
 * Empty abstract base type that model classes such as Result extend.
 */
package com.minovik.jiuzhai.entity;

public abstract class IModel {
}
