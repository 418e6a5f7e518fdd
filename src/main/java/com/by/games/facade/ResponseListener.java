/*
 * Receives a call's name, success flag, message and parsed XML reply, possibly null.
 */
package com.by.games.facade;

import com.badlogic.gdx.utils.XmlReader;

public interface ResponseListener {
	public void response(String funcName,boolean isSuccess,String value,XmlReader.Element values);
}
