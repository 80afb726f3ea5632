/*
 * Each blocking public method reduces to one of three private calls: write posts a JSON body to
 * "log", fetch sends a GET to "log" with a query table plus max and offset, and count sends a GET
 * to "log/count" with the query table alone. The query tables come from the module, type and range
 * helpers, and the text searches add a "text" key to the module table through param. Each callback
 * form builds a matching worker thread that calls the blocking method back on this same instance,
 * starts it, and returns before any result exists.
 */
package com.beltenor.app42.paas.sdk.jme.log;

import com.beltenor.app42.paas.sdk.jme.App42CallBack;
import com.beltenor.app42.paas.sdk.jme.App42Response;
import com.beltenor.app42.paas.sdk.jme.App42Service;

import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Writes log messages at four levels and fetches or counts them by module, text, level or
 * time, newest first, a page at a time where max and offset are given. Every method has an
 * asynchronous form that takes an App42CallBack last.
 */
public class LogService extends App42Service {

	/**
	 * Both keys go to App42Service as given; this class declares no fields of its own, and every
	 * worker thread it starts keeps a reference to this instance.
	 */
	public LogService(String apiKey, String secretKey) {
		super(apiKey, secretKey);
	}

	/**
	 * The four writers differ only in the type string handed to write: INFO, DEBUG, FATAL or
	 * ERROR.
	 */
	public Log info(String msg, String module) {
		return write(msg, module, "INFO");
	}

	public Log debug(String msg, String module) {
		return write(msg, module, "DEBUG");
	}

	public Log fatal(String msg, String module) {
		return write(msg, module, "FATAL");
	}

	public Log error(String msg, String module) {
		return write(msg, module, "ERROR");
	}

	/**
	 * Unpaged forms pass null for both max and offset, so they take the same fetch path as the
	 * paged forms.
	 */
	public Log fetchLogsByModule(String moduleName) {
		return fetch(module(moduleName), null, null);
	}

	/**
	 * Counts go through count, which sends the filter without max or offset and returns a plain
	 * App42Response rather than a Log.
	 */
	public App42Response fetchLogsCountByModule(String moduleName) {
		return count(module(moduleName));
	}

	public Log fetchLogsByModule(String moduleName, Integer max, Integer offset) {
		return fetch(module(moduleName), max, offset);
	}

	public Log fetchLogsByModuleAndText(String moduleName, String text) {
		// The text filter is added to the table built by module, so one query carries both the
		// module and the text.
		return fetch(param(module(moduleName), "text", text), null, null);
	}

	public App42Response fetchLogsCountByModuleAndText(String moduleName, String text) {
		return count(param(module(moduleName), "text", text));
	}

	public Log fetchLogsByModuleAndText(String moduleName, String text, Integer max, Integer offset) {
		return fetch(param(module(moduleName), "text", text), max, offset);
	}

	public App42Response fetchLogsCountByInfo() {
		return count(type("INFO"));
	}

	public App42Response fetchLogsCountByDebug() {
		return count(type("DEBUG"));
	}

	public App42Response fetchLogsCountByError() {
		return count(type("ERROR"));
	}

	public App42Response fetchLogsCountByFatal() {
		return count(type("FATAL"));
	}

	public Log fetchLogsByInfo() {
		return fetch(type("INFO"), null, null);
	}

	public Log fetchLogsByDebug() {
		return fetch(type("DEBUG"), null, null);
	}

	public Log fetchLogsByError() {
		return fetch(type("ERROR"), null, null);
	}

	public Log fetchLogsByFatal() {
		return fetch(type("FATAL"), null, null);
	}

	public Log fetchLogsByInfo(Integer max, Integer offset) {
		return fetch(type("INFO"), max, offset);
	}

	public Log fetchLogsByDebug(Integer max, Integer offset) {
		return fetch(type("DEBUG"), max, offset);
	}

	public Log fetchLogsByError(Integer max, Integer offset) {
		return fetch(type("ERROR"), max, offset);
	}

	public Log fetchLogsByFatal(Integer max, Integer offset) {
		return fetch(type("FATAL"), max, offset);
	}

	/**
	 * Start and end go into one query table, start first; the Dates are read when the call runs,
	 * not copied earlier.
	 */
	public Log fetchLogByDateRange(Date startDate, Date endDate) {
		return fetch(range(startDate, endDate), null, null);
	}

	public App42Response fetchLogCountByDateRange(Date startDate, Date endDate) {
		return count(range(startDate, endDate));
	}

	public Log fetchLogByDateRange(Date startDate, Date endDate, Integer max, Integer offset) {
		return fetch(range(startDate, endDate), max, offset);
	}

	private Log write(String msg, String module, String type) {
		// The body is built with chained put calls, so it carries message, module and type; no
		// query table is sent for a write, and the reply becomes a Log whose list is filled from
		// any "messages" array in it.
		return new Log(call("POST", "log", null, new JSONObject().put("message", msg).put("module", module).put("type", type)));
	}

	private Log fetch(Hashtable query, Integer max, Integer offset) {
		// max is added before offset, each onto the table returned by the previous param call; for
		// fetchLogsByInfo(10, 20) the query is built from type INFO, then max 10, then offset 20.
		return new Log(call("GET", "log", param(param(query, "max", max), "offset", offset), null));
	}

	private App42Response count(Hashtable query) {
		// The reply is wrapped in an App42Response, not a Log, so no messages are parsed from it.
		return new App42Response(call("GET", "log/count", query, null));
	}

	/**
	 * Each helper starts from a new Hashtable, so no filter carries over from one call to the
	 * next.
	 */
	private static Hashtable module(String moduleName) {
		return param(new Hashtable(), "module", moduleName);
	}

	private static Hashtable type(String type) {
		return param(new Hashtable(), "type", type);
	}

	private static Hashtable range(Date startDate, Date endDate) {
		return param(param(new Hashtable(), "start", startDate), "end", endDate);
	}

	/**
	 * Starts an InfoThread, which calls info(msg, module) on that thread and hands the Log or the
	 * App42Exception to the callback there; this method returns as soon as the thread is started.
	 */
	public void info(String msg, String module, App42CallBack callBack) {
		new InfoThread(this, msg, module, callBack).start();
	}

	public void debug(String msg, String module, App42CallBack callBack) {
		new DebugThread(this, msg, module, callBack).start();
	}

	public void fatal(String msg, String module, App42CallBack callBack) {
		new FatalThread(this, msg, module, callBack).start();
	}

	public void error(String msg, String module, App42CallBack callBack) {
		new ErrorThread(this, msg, module, callBack).start();
	}

	/**
	 * Every callback form below follows the same pattern: one new thread per call, holding the
	 * arguments as given, started before the method returns.
	 */
	public void fetchLogsByModule(String moduleName, App42CallBack callBack) {
		new FetchLogsByModuleThread(this, moduleName, callBack).start();
	}

	/**
	 * Count threads pass an App42Response to onSuccess while fetch threads pass a Log, so a
	 * callback reused for both receives different types.
	 */
	public void fetchLogsCountByModule(String moduleName, App42CallBack callBack) {
		new FetchLogsCountByModuleThread(this, moduleName, callBack).start();
	}

	public void fetchLogsByModule(String moduleName, Integer max, Integer offset, App42CallBack callBack) {
		new FetchLogsByModulePagedThread(this, moduleName, max, offset, callBack).start();
	}

	public void fetchLogsByModuleAndText(String moduleName, String text, App42CallBack callBack) {
		new FetchLogsByModuleAndTextThread(this, moduleName, text, callBack).start();
	}

	public void fetchLogsCountByModuleAndText(String moduleName, String text, App42CallBack callBack) {
		new FetchLogsCountByModuleAndTextThread(this, moduleName, text, callBack).start();
	}

	public void fetchLogsByModuleAndText(String moduleName, String text, Integer max, Integer offset,
			App42CallBack callBack) {
		new FetchLogsByModuleAndTextPagedThread(this, moduleName, text, max, offset, callBack).start();
	}

	public void fetchLogsCountByInfo(App42CallBack callBack) {
		new FetchLogsCountByInfoThread(this, callBack).start();
	}

	public void fetchLogsCountByDebug(App42CallBack callBack) {
		new FetchLogsCountByDebugThread(this, callBack).start();
	}

	public void fetchLogsCountByError(App42CallBack callBack) {
		new FetchLogsCountByErrorThread(this, callBack).start();
	}

	public void fetchLogsCountByFatal(App42CallBack callBack) {
		new FetchLogsCountByFatalThread(this, callBack).start();
	}

	public void fetchLogsByInfo(App42CallBack callBack) {
		new FetchLogsByInfoThread(this, callBack).start();
	}

	public void fetchLogsByDebug(App42CallBack callBack) {
		new FetchLogsByDebugThread(this, callBack).start();
	}

	public void fetchLogsByError(App42CallBack callBack) {
		new FetchLogsByErrorThread(this, callBack).start();
	}

	public void fetchLogsByFatal(App42CallBack callBack) {
		new FetchLogsByFatalThread(this, callBack).start();
	}

	public void fetchLogsByInfo(Integer max, Integer offset, App42CallBack callBack) {
		new FetchLogsByInfoPagedThread(this, max, offset, callBack).start();
	}

	public void fetchLogsByDebug(Integer max, Integer offset, App42CallBack callBack) {
		new FetchLogsByDebugPagedThread(this, max, offset, callBack).start();
	}

	public void fetchLogsByError(Integer max, Integer offset, App42CallBack callBack) {
		new FetchLogsByErrorPagedThread(this, max, offset, callBack).start();
	}

	public void fetchLogsByFatal(Integer max, Integer offset, App42CallBack callBack) {
		new FetchLogsByFatalPagedThread(this, max, offset, callBack).start();
	}

	public void fetchLogByDateRange(Date startDate, Date endDate, App42CallBack callBack) {
		new FetchLogByDateRangeThread(this, startDate, endDate, callBack).start();
	}

	/**
	 * The thread holds both Dates by reference, so changing them before it runs changes the range
	 * that is sent.
	 */
	public void fetchLogCountByDateRange(Date startDate, Date endDate, App42CallBack callBack) {
		new FetchLogCountByDateRangeThread(this, startDate, endDate, callBack).start();
	}

	public void fetchLogByDateRange(Date startDate, Date endDate, Integer max, Integer offset, App42CallBack callBack) {
		new FetchLogByDateRangePagedThread(this, startDate, endDate, max, offset, callBack).start();
	}
}
