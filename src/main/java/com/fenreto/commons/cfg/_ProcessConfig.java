/*
 * Copies name and num from the first "process" section into static fields, and leaves them
 * unchanged when no section exists.
 */
package com.fenreto.commons.cfg;

import java.util.List;

import org.ini4j.Profile;

/*****
 * @Name Tên phân file config
 *
 *
 */
@Name("process")
public class _ProcessConfig implements ICfg {

	public static int num;

	public static String process_name;


	@Override
	public void load(List<Profile.Section> sectionList) {
		if(sectionList == null || sectionList.size() == 0)
			return;
		Profile.Section section = sectionList.get(0);
		process_name = section.get("name");
		// Throws NumberFormatException when num is missing or not an integer.
		num = Integer.parseInt(section.get("num"));
	}
}
