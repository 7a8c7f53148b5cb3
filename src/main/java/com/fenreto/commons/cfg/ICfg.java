/*
 * Contract for a config holder that fills itself from the INI sections that share its key.
 */
package com.fenreto.commons.cfg;

import java.util.List;

import org.ini4j.Profile;

public interface ICfg {
	void load(List<Profile.Section> sectionList);
}
