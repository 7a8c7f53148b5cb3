/*
 * Copies keys a and b from the first "_testconfig" section into static fields, and does nothing
 * when no section exists.
 */
package com.fenreto.commons.cfg;

import java.util.List;

import org.ini4j.Profile;

public class _TestConfig implements ICfg {
	public static String a;
	public static String b;
	
	@Override
	public void load(List<Profile.Section> sectionList) {
		if(sectionList == null || sectionList.size() == 0)
			return;
		
		Profile.Section s = sectionList.get(0);
		a = s.get("a");
		b = s.get("b");
	}

}
