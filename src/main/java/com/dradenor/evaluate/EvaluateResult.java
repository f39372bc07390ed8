/*
 * Holds one scoring result as public fields: a status code, overall and per-aspect scores, upload
 * location fields and the raw score data, plus a list of word items that each carry their own list
 * of phoneme items. Both nesting levels are Serializable and marked INoProguard, and the outer
 * toString prints the top-level fields one per line before the word items.
 */
package com.dradenor.evaluate;

import com.baidu.homework.common.utils.INoProguard;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 评测结果
 */

public class EvaluateResult implements INoProguard, Serializable {

	/** 返回信息成功 **/
	public static final int STATUS_OK = 0;
	/** 服务器问题,无法访问 **/
	public static final int STATUS_HTTP_ERROR = 1;
	/** IO异常 **/
	public static final int STATUS_IO_ERROR = 2;

	/** json解析失败之类的 **/
	public static final int STATUS_PARSE_ERROR = 3;

	/** 连接失败 **/
	public static final int STATUS_WS_CONNECT_ERROR = 101;

	/** 连接关闭 **/
	public static final int STATUS_WS_CONNECT_CLOSED = 102;


	public int status;

	public float score;

	/** 整句准确度得分 */
	public float accurate_score;

	/** 完整度得分 */
	public float integrity_score;

	/** 流利度得分 */
	public float fluency_score;

	public long length_ms;

	/** 上传音频的地址 */
	public String audio_url;

	public String bos_bucket;

	public String bos_id;

	/**
	 * 算分结果
	 */
	public String result_data;

	/** 单词列表 */
	public List<WordListUserTimeItem> wordList;


	public static class WordListUserTimeItem implements INoProguard, Serializable {

		/** 能量 */
		public double energy;

		/**
		 * 算分结果
		 */
		public float score;

		/** 单词 */
		public String word;

		/** 单词开始时间 */
		public int start;

		/** 单词结束时间 */
		public int end;

		/** 音素列表 */
		public List<PhoneListUserTimeItem> phoneList;

		/**
		 * Per-phoneme entry held by a word item; neither toString prints these entries.
		 */
		public static class PhoneListUserTimeItem implements INoProguard, Serializable {
			/** 能量 */
			public double energy;

			public double adapt_prob;

			public double prob;

			public double ori_prob;

			public double avg_diff;

			public String phone; // 音素

			public String best; // 最佳音素

			public double score; // 算分结果

			public int start; // 音素开始时间

			public int end; // 音素结束时间
		}

		/**
		 * Gives "word:score", for example "hello:87.5" for word hello and score 87.5; the outer
		 * toString joins these items.
		 */
		@Override
		public String toString() {
			return word + ":" + score;
		}
	}


	public String getResult_data() {
		return result_data;
	}

	public void setResult_data(String result_data) {
		this.result_data = result_data;
	}

	/**
	 * Prints nine fields, each on its own line, and leaves out result_data; the word list follows
	 * only when it is not null.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("status:").append(status).append("\n");
		builder.append("score:").append(score).append("\n");
		builder.append("accurate_score:").append(accurate_score).append("\n");
		builder.append("integrity_score:").append(integrity_score).append("\n");
		builder.append("fluency_score:").append(fluency_score).append("\n");
		builder.append("length_ms:").append(length_ms).append("\n");
		builder.append("audio_url:").append(audio_url).append("\n");
		builder.append("bos_bucket:").append(bos_bucket).append("\n");
		builder.append("bos_id:").append(bos_id).append("\n");

		if (wordList != null) {
			// Arrays.toString wraps the items' own toString in brackets, giving for example
			// "[hello:87.5, world:92.0]" with no trailing newline.
			builder.append(Arrays.toString(wordList.toArray()));
		}

		return builder.toString();
	}
}
