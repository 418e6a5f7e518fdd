/*
 * Wraps a HashMap of string parameters; the Object overload stores toString(), or an empty string
 * for null, and a repeated key replaces the earlier value.
 */
package com.by.games.facade;

import java.util.HashMap;
import java.util.Set;

public class fParams {
	HashMap<String,String> params;
	
	public fParams(){
		params = new HashMap<String,String>();
	}
	
public void add(String key,String val){
	params.put(key, val);
}

public void add(String key,Object val){
	add(key, val==null?"":val.toString());
}

public String get(String key){
	return params.get(key);
}

public Set<String> keySet(){
	return params.keySet();
}

}
