/*
 * Stopwatch that records named timestamps and elapsed times. begin clears both maps, marks the run
 * as started and captures the start time. match and end store Date stamps, mathDuaration and
 * endDuaration store milliseconds since begin, and the getters read those maps back. Before begin,
 * each recording call returns "" or 0 and stores nothing. end does not stop the run, so durations
 * can still be taken after it.
 */
package com.fenreto.commons.ultils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DuarationUtil {
	
	private long startTime;
	private final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.S");
	private final Map<String,Date> dates = new HashMap<String,Date>();
	private final Map<String,Long> duarations = new HashMap<String,Long>();
	private boolean isStart = false;
	
	public DuarationUtil() {
		refresh();
	}
	
	private void refresh() {
		dates.clear();
		duarations.clear();
		startTime = 0 ;
		isStart = false ;
	}
	
	/***
	 * Start calculate
	 * @return
	 */
	public String begin() {
		refresh();
		isStart = true ;
		Date date = new Date();
		dates.put("begin", date);
		startTime = System.currentTimeMillis();
		return sdf.format(date);
	}
	public String end() {
		if(!isStart) {
			// not start 
			return "" ;
		}
		isStart = true ;
		Date date = new Date();
		dates.put("end", date);
		return sdf.format(date);
	}
	
	public String match(String key) {
		if(!isStart) {
			// not start 
			return "" ;
		}
		isStart = true ;
		Date date = new Date();
		dates.put(key, date);
		return sdf.format(date);
	}
	
	public long mathDuaration(String key) {
		if(!isStart) {
			// not start 
			return 0 ;
		}
		// If begin ran at 1000 ms and this runs at 1250 ms, 250 is stored under key.
		long time = System.currentTimeMillis() - startTime;
		duarations.put(key, time);
		return time;
	}
	
	public long endDuaration() {
		if(!isStart) {
			// not start 
			return 0 ;
		}
		long time = System.currentTimeMillis() - startTime;
		duarations.put("duaration", time);
		return time;
	}
	
	/**
	 * Get a duaration in time moment.
	 * @param key
	 * @return
	 */
	public Long getDuaration(String key) {
		// Returns null when nothing was stored under key.
		return duarations.get(key);
	}
	
	/**
	 * Get a time matched in time moment
	 * @param key
	 * @return
	 */
	public Date getTime(String key) {
		return dates.get(key);
	}
	
	public Long duaration() {
		return duarations.get("duaration");
	}
}
