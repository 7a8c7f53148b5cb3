package com.fenreto.commons.app;

import com.ligerdev.appbase.utils.telnet.server.AbsTelnetHandler;
import com.ligerdev.appbase.utils.telnet.server.TelnetLisneter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Base for an application. Every constructor ends in initBase, which calls load, then init, starts
 * the optional telnet listener, schedules memory logging and registers a shutdown hook.
 */
public abstract class AppBase {

	/**
	 * Seconds between memory reports. Used only as the delay of the scheduled task.
	 */
	private long interval_log_mem = 60L;

	protected final ScheduledExecutorService base_service = Executors
			.newScheduledThreadPool(1);

	/*******************************************************************
	 * Thành phần liên quan tới telnet
	 */
	private TelnetLisneter lisneter;
	private boolean isTelnet;
	private int telnet_port = 9192;
	private AbsTelnetHandler telnet_handle;

	protected StringBuilder log_content;
	protected String version = "1.1";

	/****
	 * Khởi tạo mặc định
	 */
	public AppBase() throws Exception {

		isTelnet = false;

		// initBase runs inside the constructor, so a subclass's load, init and log_init run before
		// that subclass's field initializers and constructor body.
		this.initBase();
	}

	/****
	 * Khởi tạo với time gian interval_log_mem
	 * {@value- interval_log_mem tính bằng giây}
	 */
	public AppBase(int interval_log_mem, String... params) throws Exception {

		// Must be positive: scheduleWithFixedDelay throws IllegalArgumentException for zero or a
		// negative delay, and construction then fails.
		this.interval_log_mem = interval_log_mem;
		isTelnet = false;

		this.initBase(params);
	}

	/****
	 * Khởi tạo telnet với cấu hình mặc định của {@class TelnetLisneter}
	 */
	public AppBase(int interval_log_mem, int telnet_port,
			AbsTelnetHandler telnet_handle, String... params) throws Exception {

		this.interval_log_mem = interval_log_mem;
		this.telnet_port = telnet_port;
		this.telnet_handle = telnet_handle;
		isTelnet = true;

		this.initBase(params);
	}

	/****
	 * Khởi tạo không có interval_log_mem interval_log_mem mặc định là 60 giây
	 * 
	 */
	public AppBase(int telnet_port, AbsTelnetHandler telnet_handle,
			String... params) throws Exception {

		this.telnet_port = telnet_port;
		this.telnet_handle = telnet_handle;
		isTelnet = true;

		this.initBase(params);
	}

	/*****
	 * Khởi tạo cấu hình mặc định và telnet với cấu hình của
	 * {@class TelnetLisneter}
	 */
	public AppBase(AbsTelnetHandler telnet_handle, String... params)
			throws Exception {

		this.telnet_handle = telnet_handle;
		isTelnet = true;

		this.initBase(params);
	}

	public void initBase(String... params) throws Exception {

		log_content = new StringBuilder();
		log_content.append("\n===========================INIT===========================");
		/****
		 * Thành phần đọc config riêng
		 */
		this.load(params);

		this.init();

		if (this.isTelnet) {
			// Binds all interfaces on telnet_port, with telnet_handle as the only handler.
			lisneter = new TelnetLisneter("0.0.0.0", telnet_port, null,
					telnet_handle, new AbsTelnetHandler[0]);
			try {
				lisneter.start();

				log_content
						.append("\n-init telnet server\n\t port: ")
						.append(telnet_port)
						.append("\n\t telnet server is started.");
			} catch (Exception e) {
				// A telnet start failure is only written to the init log. It is not rethrown, so
				// the application still starts.
				log_content
						.append("\n-init telnet server\n\t port: ")
						.append(telnet_port)
						.append("\n\t telnet server is fail.")
						.append("\n\t error").append(e.getMessage());
			}
		}

		/**
		 * Kiểm tra memory khả dụng của ứng dụng
		 */
		this.base_service.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				// The first report comes 10 s after init, then interval_log_mem seconds after each
				// report ends.
				logMemInfo(AppBase.this.getCurrentMemInfo());
			}
		}, 10, interval_log_mem, TimeUnit.SECONDS);

		log_content.append("\n-init thread log mem info\n\t time interval ")
				.append(interval_log_mem).append(" second");
		/***
		 * Thành phần sutodown hook Gọi tới hàm {@code #shutdown()}
		 */
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the JVM's hook thread at exit, so exit() is called from that thread.
				shutdown();
			}
		}));
		log_content.append("\n-init thread sutdown hook");

		log_content
				.append("\n==========================================================");

		// The whole init log reaches log_init once, after every step above.
		this.log_init("\n\nAPPLICATION VERSION : " + version
				+ this.log_content.toString());
	}

	/*****
	 * Thành phần load cấu hình ứng dụng Các tham số truyền vào có thể không sử
	 * dụng
	 * 
	 * @throws Exception
	 */
	public abstract void load(String[] params) throws Exception;

	/*******
	 * Thành phần khởi tạo thành phần ứng dụng (threadpool ...)
	 * 
	 * @throws Exception
	 */
	public abstract void init() throws Exception;

	/***
	 * Thành phần nghiệp vụ Ghi log ra màn hình bộ nhớ khả dụng
	 * 
	 * @param log_content thông tin bộ nhớ dạng {@String}
	 */
	public abstract void logMemInfo(String log_content);

	/***
	 * Thành phần gọi khi dừng ứng dụng
	 * {@value- nên tắt tất cả threadpool khi xẩy ra}
	 */
	public void shutdown() {
		// The subclass's exit runs before the telnet listener is stopped.
		this.exit();
		this.stop_telnet_server();
	}

	public abstract void exit();

	/*****
	 * Thông tin mem
	 * 
	 * @return
	 */
	private String getCurrentMemInfo() {

		final int mb = 1024 * 1024;
		Runtime runtime = Runtime.getRuntime();

		// Values are rounded to whole MB. For example, 3,670,016 bytes / 1,048,576 = 3.5, which
		// gives 4. Usage is total minus free heap; max is the heap ceiling.
		int use = Math.round((float) (runtime.totalMemory() - runtime
				.freeMemory()) / mb);
		int free = Math.round(((float) runtime.freeMemory()) / mb);
		int max = Math.round(((float) runtime.maxMemory()) / mb);

		StringBuilder sb = new StringBuilder();
		sb.append("\n\nAPPLICATION VERSION : " + version);
		sb.append("\n======================MEM INFO======================");
		sb.append("\n MEM USAGE: ").append(use).append(" MB");
		sb.append("\n MEM FREE: ").append(free).append(" MB");
		sb.append("\n MEM MAX: ").append(max).append(" MB");
		sb.append("\n====================================================");

		return sb.toString();
	}

	public abstract void log_init(String log_content);

	/************
	 * STP telnet server
	 */
	protected void stop_telnet_server() {
		// Acts only if this instance started telnet and the listener is still alive.
		if (this.isTelnet && this.lisneter != null && this.lisneter.isAlive()) {
			this.lisneter.shutdown();
		}
	}
}
