/*
 * Base model holding an Error that stays null until setError is called.
 */
package com.minovik.jiuzhai.entity;

public class Result extends IModel implements IResult {
	 Error error = null;
	 
    public Error getError() {
	    return error;
    }

	public void setError(Error error) {
		this.error = error;
	}
}
