/*
 * Contract for results that report an Error through getError.
 */
package com.minovik.jiuzhai.entity;

public interface IResult {
	Error getError();
}
