/*
 * Collects comment text for the item in the "id" extra and sends it to the backend that the "type"
 * extra picks. The send button checks the text, then posts through YXP for XP and through
 * YPromotion otherwise. A reply with success "1" closes the screen, and the server's msg is
 * toasted either way.
 */
package com.pellania.yys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pellania.yys.promotion.YPromotion;
import com.pellania.yys.xp.YXP;

/**
 * Writes a comment on the item of the "id" extra: an article (TYPE.XP) or a promotion or bank
 * (TYPE.DEF, the default).
 */
public class YProCommentActivity extends YBaseActivity {

    public enum TYPE {DEF, XP}

    private EditText mET;
    private String id;
    private TYPE type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ypro_comment);
        id = getIntent().getStringExtra("id");
        type = (TYPE) getIntent().getSerializableExtra("type");
        // A missing "type" extra falls back to DEF, so the promotion endpoint is used.
        if (type == null) {
            type = TYPE.DEF;
        }
        findView();
        setOnListener();
    }

    @Override
    protected void findView() {
        mET = (EditText) findViewById(R.id.editText);
    }

    @Override
    protected void setOnListener() {
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mET.getText().toString();
                // An empty comment stops here with a prompt, and no request is sent.
                if (isNull(content)) {
                    showToast("请输入评论内容");
                    return;
                }
                YResultCallback callback = new YResultCallback() {
                    @Override
                    public void result(YResultBean bean) {
                        // Only success "1" closes the screen; any other reply keeps the typed text
                        // for another try.
                        if (bean.success.equals("1")) {
                            finish();
                        }
                        showToast(bean.msg);
                    }
                };
                // The same callback serves both backends, so both replies are handled alike.
                if (type == TYPE.XP) {
                    YXP.getInstance().commentXP(id, content, callback);
                } else {
                    YPromotion.getInstance().saveComment(id, content, callback);
                }
            }
        });
    }
}
