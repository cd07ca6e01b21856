/*
 * Read-only holder for a calendar-style result: status strings, a message, and a Data payload that
 * nests per-day entries, month and day fee totals, and an ADEntity. Nothing in the shown code sets
 * the fields. Getters hand back the stored objects directly, so a caller that changes a returned
 * list changes the bean.
 */
package com.pellania.yys.record;

import java.util.List;

public class CalendarBean {

	private String code;
	private String success;
	private Data data;
	private String msg;

	public String getCode() {
		return code;
	}


	public String getSuccess() {
		return success;
	}


	public Data getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Data, Days, Note and ADEntity are inner (non-static) classes, so every instance of them is
	 * tied to an enclosing CalendarBean.
	 */
	public class Data {
		private int count;
		private String accid;
		private List<Days> days;
		public double month_fee;
		public int month_count;
		public double fee;
		public double today_fee;
		public int signed;
		public ADEntity ad;

		public int getCount() {
			return count;
		}

		public String getAccid() {
			return accid;
		}

		public List<Days> getDays() {
			return days;
		}
	}

	public class Days {
		private String day;
		private String color;
		public String fee;
		private Note note;

		public String getDay() {
			return day;
		}

		public String getColor() {
			return color;
		}

		public Note getNote() {
			return note;
		}

	}

	/**
	 * Note's fields are package-private and have no getters, so only code in this package can read
	 * them.
	 */
	public class Note {
		String fee;
		String merch;
		String remarks;
	}

	public class ADEntity {
		public String id;
		public int pos;
		public String title;
		public String description;
		public String link_url;
		public String islink;
		public String status;
		public String link_text;
		public String sorts;
		public String sid;
		public String url;
		public String thumb;
		public int keytype;
	}
}
