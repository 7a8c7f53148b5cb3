/*
 * JSONParser declares an empty class with no members.
 */
package com.fenreto.commons.json.v1.utils;

public class JSONParser {
}
