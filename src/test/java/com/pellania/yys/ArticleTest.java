package com.pellania.yys;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ArticleApi;
import stubserver.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ArticleTest extends AppCase {

    @Test
    public void commentOnABankRefusesEmptyText() {
        User user = newUser("pw4a");
        login(user);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), YProCommentActivity.class)
                .putExtra("id", "b7").putExtra("type", YProCommentActivity.TYPE.DEF);
        YProCommentActivity screen = start(YProCommentActivity.class, it);
        click(screen, R.id.button2);
        assertToast("请输入评论内容");
        assertFalse(screen.isFinishing());

        type(screen, R.id.editText, "积分好换");
        click(screen, R.id.button2);
        assertToast("评论成功");
        assertTrue(screen.isFinishing());
        ArticleApi.Comment saved = server.article.comments.get(server.article.comments.size() - 1);
        assertEquals("b7 " + user.id + " 积分好换", saved.target + " " + saved.userid + " " + saved.content);
    }
}
