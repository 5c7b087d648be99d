/*
 * Follows a dot-separated node path through org.json objects. Name segments step into child
 * objects, and "[n]" segments pick element n of the last array met, starting from the arr
 * argument. parseObjByNode ends on an object and parseArrayByNode on an array; both return null
 * when a step fails midway. A one-segment path falls back to the passed obj or arr when the key is
 * missing.
 */
package com.alsavo.commons.v3.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDOuterNodeParse {

	public static JSONObject parseObjByNode(String nodePath,JSONObject obj,JSONArray arr){
		String[] nodes = nodePath.split("[.]");
		// A path with no dot is looked up directly. Length 0 arises for a path made only of dots,
		// since split drops trailing empty strings.
		if(nodes.length == 0 || nodes.length == 1){
			try {
				return obj.getJSONObject(nodePath);
			} catch (JSONException e) {
				e.printStackTrace();
				return obj;
			}
		}else{
			for(int i=0; i<nodes.length; i++){
				String node = nodes[i];
				// On the last segment a direct child object is tried first; if that fails, the
				// segment falls through to the normal step below. So "data.list.[0]" sets arr to
				// list, then takes element 0 of list and returns it.
				if(i == nodes.length-1){
					try {
						return obj.getJSONObject(node);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(node.startsWith("[") && node.endsWith("]")){
					// The text between the brackets must be an integer. A non-number, an
					// out-of-range index or a null arr makes the whole parse return null.
					String index = node.substring(node.indexOf("[")+1, node.indexOf("]"));
					try {
						obj = arr.getJSONObject(Integer.parseInt(index));
					} catch (Exception e) {
						return null;
					}
				}else{
					try {
						Object o = obj.get(node);
						if(o instanceof JSONObject){
							obj = (JSONObject) o;
						}else{
							// A non-object value is cast to JSONArray and becomes the array for a
							// following "[n]" segment; a string or number value ends the parse with null.
							arr = (JSONArray) o;
						}
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return obj;
	}
	
	public static JSONArray parseArrayByNode(String nodePath,JSONObject obj,JSONArray arr){
		String[] nodes = nodePath.split("[.]");
		if(nodes.length == 0 || nodes.length == 1){
			try {
				return obj.getJSONArray(nodePath);
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key returns the passed arr unchanged rather than null.
				return arr;
			}
		}else{
			for(int i=0; i<nodes.length; i++){
				String node = nodes[i];
				// As in parseObjByNode, a failed last lookup falls through. A final "[n]" or
				// object segment therefore ends by returning arr, which is the array reached
				// earlier or the one passed in.
				if(i == nodes.length-1){
					try {
						return obj.getJSONArray(node);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if(node.startsWith("[") && node.endsWith("]")){
					String index = node.substring(node.indexOf("[")+1, node.indexOf("]"));
					try {
						obj = arr.getJSONObject(Integer.parseInt(index));
					} catch (Exception e) {
						return null;
					}
				}else{
					try {
						Object o = obj.get(node);
						if(o instanceof JSONObject){
							obj = (JSONObject) o;
						}else{
							arr = (JSONArray) o;
						}
					} catch (JSONException | ClassCastException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		}
		return arr;
	}
}
