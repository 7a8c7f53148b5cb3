/*
 * License declares an empty public class with no members.
 */
package com.fenreto.commons.json.v2;

public class  License {
	
}
