/*
 * Read-only comment record: ids for comment, user, order and goods, a score, content, reply, input
 * and reply time strings, and the commenter's nickname and avatar. Fields are package-private and
 * read through getters.
 */
package com.pellania.yys.record;

public class YCommentEntity {
	String id;
	String userid;
	String orderid;
	String goodsid;
	int score;
	String content;
	String reply;
	String inputtime;
	String replytime;
	String nickname;
	String avatar;

	public String getId() {
		return id;
	}

	public String getUserid() {
		return userid;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public int getScore() {
		return score;
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public String getInputtime() {
		return inputtime;
	}

	public String getReplytime() {
		return replytime;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
