/*
 * Sends page stat events through NStat from a lazily created singleton. The public stats field
 * supplies the event name, origin, category, page name and base params. bindPage stores the page
 * weakly and sends at once, so stats must be set first. Each event's params form a flat key/value
 * array: extra pairs, then lastfrom, logpath, orifrom, channel and the bound page's own pairs.
 */
package com.syronix.pagelog;

import com.baidu.homework.common.stat.NStat;
import com.baidu.homework.common.utils.TextUtil;
import com.syronix.page.stat.StatParamsProvider;
import com.syronix.web.ServerHost;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class PageStatReporter {
	public PageStats stats;
	static volatile PageStatReporter instance;

	public PageStatReporter() {}

	public static PageStats newStats() {
		return new PageStats();
	}

	public static PageStatReporter getInstance() {
		// Double-checked locking; the volatile field makes the fully built instance visible to
		// other threads.
		if (instance == null) {
			synchronized(PageStatReporter.class) {
				if (instance == null) {
					instance = new PageStatReporter();
				}
			}
		}
		return instance;
	}

	public void bindPage(StatParamsProvider page) {
		// Set before sending so buildFields can pull the page's params; the weak reference does
		// not keep the page alive.
		pageRef = new WeakReference<>(page);
		sendLog(stats.getEvent(),stats.getOriFrom(),
				stats.getLastFrom(),
				stats.getCategory(),
				stats.getPageName(),
				buildBaseParams());
	}

	public String[] buildBaseParams() {
		// url wins when non-empty; otherwise the uri value is sent under the key "uri".
		String key = !TextUtil.isEmpty(stats.getUrl()) ? "url" : "uri";
		String value = !TextUtil.isEmpty(stats.getUrl()) ? stats.getUrl() : stats.getUri();
		return new String[]{
				"pageId", stats.getPageId(),
				"duration", stats.getDuration() + "",
				key, value
		};
	}

	/**
	 * 记录日志上报
	 * @param event  事件id
	 * @param oriFrom 起始页
	 * @param lastFrom 进入页面
	 * @param category 分类
	 * @param pageName 页面名
	 * @param ext  扩展数据
	 */
	public void sendLog(String event,
						String oriFrom,
						String lastFrom,
						String category,
						String pageName,
						String... ext)
	{
		// Exceptions while building or sending are swallowed; the caller gets no signal.
		try {
			String logPath = buildLogPath(category, pageName);
			String[] fields = buildFields(logPath, lastFrom, oriFrom);
			if (ext == null || ext.length == 0) {
				NStat.onEvent(event, fields);
			} else {
				// Example: six ext entries and eight fields give a 14-slot array, with ext first.
				String[] params = new String[ext.length + fields.length];
				System.arraycopy(ext, 0, params, 0, ext.length);
				System.arraycopy(fields, 0, params, ext.length, fields.length);
				NStat.onEvent(event, params);
			}
		} catch (Exception e) {
		}
	}

	private String buildLogPath(String category, String pageName, String... ext) {
		// sendLog passes no ext, so only this branch runs there: category "home" with an empty
		// page name gives "home__.".
		if (ext == null || ext.length == 0) {
			if (TextUtil.isEmpty(pageName)) {
				pageName = ".";
			}
			return !TextUtil.isEmpty(category) ? category + "__" + pageName : pageName;
		}
		if (TextUtil.isEmpty(pageName)) {
			pageName = ".";
		}
		StringBuilder sb = new StringBuilder();
		// ext must hold an even count of entries, read as pairs; the pair (a, b) appends "(a!b)".
		for (int i = 0; i < ext.length; i = i + 2) {
			String v = ext[i];
			String t = ext[i+1];
			sb.append("(");
			sb.append(v + "!" + t);
			sb.append(")");
		}
		return !TextUtil.isEmpty(category) ? category + "__" + pageName + sb.toString() : pageName + sb.toString();
	}

	// 日志上报基本参数
	private String[] buildFields(String logPath, String lastFrom, String oriFrom) {
		HashMap<String, String> map = new HashMap<>();
		if (pageRef != null && pageRef.get() != null) {
			pageRef.get().fillStatParams(map);
		}
		int len = map.size();
		// Four fixed pairs plus the page's pairs; two page params give 12 slots. prefix is empty,
		// so each index is just i.
		String[] p = new String[len * 2 + 4 * 2];
		int i = 0;
		String prefix = "";
		p[i + prefix.length()] = "lastfrom";
		p[i + 1 + prefix.length()] = lastFrom;
		i += 2;

		p[i + prefix.length()] = "logpath";
		p[i + 1 + prefix.length()] = logPath;
		i += 2;

		p[i + prefix.length()] = "orifrom";
		p[i + 1 + prefix.length()] = oriFrom;
		i += 2;

		p[i + prefix.length()] = "channel";
		p[i + 1 + prefix.length()] = ServerHost.getChannel();
		i += 2;

		if (len > 0) {
			Iterator<String> localIterator = map.keySet().iterator();
			while (localIterator.hasNext()) {
				String key = localIterator.next();
				p[i + prefix.length()] = key;
				i += 1;
				p[i + prefix.length()] = map.get(key);
				i += 1;
			}
		}
		return p;
	}

	private WeakReference<StatParamsProvider> pageRef;
}
